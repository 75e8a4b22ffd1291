/*
 * Shows whole-row headers above an adapter's items by wrapping the caller's adapter. The number of
 * headers and numColumns together decide how many leading cells belong to headers. addHeaderView,
 * removeHeaderView and a column-count change seen in onMeasure each fire the wrapper's own
 * observable, so the grid lays its cells out again. The wrapper also forwards the inner adapter's
 * change and invalidation events through that same observable.
 */
package com.prirovik.widgets;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * A GridView whose header views each take a whole row. A header is wrapped in a full-width
 * FrameLayout and fills the first cell of its row; the other cells of that row are empty, so the
 * adapter's items start at position numColumns * header count.
 */
public class HeaderGridView extends GridView {
  /**
   * Each entry is the FullWidthLayout that wraps one header; its only child is the caller's view,
   * which removeHeaderView matches by identity.
   */
  private ArrayList<FrameLayout> headers = new ArrayList<>();
  /**
   * The column count the adapter lays headers out by; known once the grid is measured.
   */
  private int numColumns = 1;

  public HeaderGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void addHeaderView(View view) {
    FrameLayout container = new FullWidthLayout(getContext());
    container.addView(view);
    headers.add(container);
    // A new header shifts every item's position by numColumns, so the grid must query the adapter
    // again.
    notifyAdapter();
  }

  public boolean removeHeaderView(View view) {
    for (int i = 0; i < headers.size(); i++) {
      if (headers.get(i).getChildAt(0) == view) {
        headers.remove(i);
        notifyAdapter();
        return true;
      }
    }
    return false;
  }

  public int getHeaderViewCount() {
    return headers.size();
  }

  @Override
  public void setAdapter(ListAdapter adapter) {
    super.setAdapter(new HeaderAdapter(adapter));
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Only a positive count that differs from the stored one is taken. A change resizes the header
    // block; for example, 2 headers grow from 2 cells to 6 when the columns go from 1 to 3.
    if (getNumColumns() > 0 && getNumColumns() != numColumns) {
      numColumns = getNumColumns();
      notifyAdapter();
    }
  }

  private void notifyAdapter() {
    // Before setAdapter there is nothing to notify; after it, getAdapter returns the HeaderAdapter
    // set there.
    if (getAdapter() != null) {
      ((HeaderAdapter) getAdapter()).observable.notifyChanged();
    }
  }

  /**
   * Measures its header at the grid's full inner width instead of one column's.
   */
  private class FullWidthLayout extends FrameLayout {
    FullWidthLayout(Context context) {
      super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // The grid's padding is taken off its measured width, so the header spans all columns
      // instead of the one column's width the grid offers. The mode of the grid's spec is kept.
      int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
      super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec)), heightMeasureSpec);
    }
  }

  private class HeaderAdapter implements WrapperListAdapter {
    private final ListAdapter adapter;
    private final DataSetObservable observable = new DataSetObservable();

    HeaderAdapter(ListAdapter adapter) {
      this.adapter = adapter;
      // Inner changes are passed on, so observers registered on this wrapper, such as the grid,
      // hear about them.
      adapter.registerDataSetObserver(new DataSetObserver() {
        @Override
        public void onChanged() {
          observable.notifyChanged();
        }

        @Override
        public void onInvalidated() {
          observable.notifyInvalidated();
        }
      });
    }

    private int headerCells() {
      // Every header takes a full row. With 2 headers and 3 columns that is 6 cells, so inner item
      // 0 sits at position 6.
      return headers.size() * numColumns;
    }

    @Override
    public int getCount() {
      return headerCells() + adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
      return position < headerCells() ? null : adapter.getItem(position - headerCells());
    }

    @Override
    public long getItemId(int position) {
      return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (position >= headerCells()) {
        return adapter.getView(position - headerCells(), convertView, parent);
      }
      // For example, with 3 columns, position 4 belongs to header 4 / 3 = 1, and since 4 % 3 = 1
      // it is a filler.
      FrameLayout header = headers.get(position / numColumns);
      if (position % numColumns == 0) {
        return header;
      }
      // An empty cell beside the header, as tall as the header.
      View filler = convertView != null ? convertView : new View(parent.getContext());
      // A reused convertView comes from the filler view type, so it is made invisible again each
      // time.
      filler.setVisibility(INVISIBLE);
      filler.setMinimumHeight(header.getHeight());
      return filler;
    }

    @Override
    public int getItemViewType(int position) {
      if (position >= headerCells()) {
        return adapter.getItemViewType(position - headerCells());
      }
      // Headers get ITEM_VIEW_TYPE_HEADER_OR_FOOTER, which the grid does not recycle. Fillers take
      // one extra type numbered adapter.getViewTypeCount(), just past the inner adapter's types.
      return position % numColumns == 0 ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER : adapter.getViewTypeCount();
    }

    @Override
    public int getViewTypeCount() {
      // The extra 1 is the filler type.
      return adapter.getViewTypeCount() + 1;
    }

    @Override
    public boolean isEnabled(int position) {
      // Only a header's own cell is enabled; its fillers are not, which is why areAllItemsEnabled
      // returns false.
      return position < headerCells() ? position % numColumns == 0 : adapter.isEnabled(position - headerCells());
    }

    @Override
    public boolean areAllItemsEnabled() {
      return false;
    }

    @Override
    public boolean hasStableIds() {
      return adapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
      // Header cells are counted, so a grid with headers is not empty even when the inner adapter
      // has no items.
      return getCount() == 0;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
      observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
      observable.unregisterObserver(observer);
    }

    @Override
    public ListAdapter getWrappedAdapter() {
      return adapter;
    }
  }
}
