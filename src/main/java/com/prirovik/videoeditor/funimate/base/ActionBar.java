/*
 * Custom FrameLayout that stacks a swappable bar over a content area, with a wait overlay, all
 * found by id once inflation ends. setActionBarLayout inflates a bar layout into the group, and
 * bindChildViews wires its left, right and title views to the Activity from setActivity. That
 * Activity must be set first, because binding reads its title and the click handlers call it. In
 * LINEAR style onMeasure and onLayout shrink the content and place it below the bar; COVER keeps
 * FrameLayout's own placement. Left and right clicks reach the Activity's onOptionsItemSelected as
 * stub menu items carrying only an id.
 */
package com.prirovik.videoeditor.funimate.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.videoeditor.videomaker.R;

public class ActionBar extends FrameLayout {
    /**
     * Content area whose height onMeasure reduces by the bar height in LINEAR style.
     */
    private View contentView;
    private TextView titleView;
    /**
     * Holds every bar layout inflated so far; only the last child is active, older ones stay
     * attached but GONE.
     */
    private FrameLayout actionBarGroup;

    /**
     * LINEAR places content below the bar; COVER lets the bar overlap content at FrameLayout
     * positions.
     */
    public enum LayoutStyle {
        LINEAR, COVER
    }

    private View leftView;
    private View rightView;

    /**
     * No-op until a bound bar layout contains an action_bar_right view.
     */
    public void setRightViewVisibility(int visibility) {
        if (rightView != null) {
            rightView.setVisibility(visibility);
        }
    }

    private View waitContainer;
    private View waitProgressWheel;

    private int actionBarHeight;
    /**
     * Starts true and only hide() changes it; no method here sets it back, so hiding cannot be
     * undone through this class.
     */
    private boolean barVisible = true;
    private LayoutStyle layoutStyle;
    private Activity activity;

    /**
     * Only acts when the bound left view is an ImageView; any other view type ignores the call.
     */
    public void setLeftIcon(int resId) {
        if (leftView != null && leftView instanceof ImageView) {
            ((ImageView) leftView).setImageResource(resId);
        }
    }

    public void setRightIcon(int resId) {
        if (rightView != null && rightView instanceof ImageView) {
            ((ImageView) rightView).setImageResource(resId);
        }
    }

    /**
     * requestLayout is needed because onMeasure and onLayout read layoutStyle; without it the
     * change waits for some unrelated layout pass.
     */
    public void setLayoutStyle(LayoutStyle layoutStyle) {
        this.layoutStyle = layoutStyle;
        requestLayout();
    }

    /**
     * Must be called before setActionBarLayout, since bindChildViews reads this Activity's title
     * and the click handlers forward to it.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public ActionBar(Context context) {
        super(context);
        init(context);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public ActionBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Shared by every constructor; defaulting to LINEAR keeps content below the bar unless
     * setLayoutStyle changes it.
     */
    private void init(Context context) {
        actionBarHeight = context.getResources().getDimensionPixelSize(R.dimen.action_bar_height);
        layoutStyle = LayoutStyle.LINEAR;
    }

    /**
     * Lookups happen here because the XML children only exist once inflation finishes; views run
     * first so they are ready before the superclass callback.
     */
    @Override
    protected void onFinishInflate() {
        initViews();
        super.onFinishInflate();
    }

    /**
     * The null check on actionBarGroup makes repeat calls a no-op. The inflated layout must
     * contain the wait container id, since its view is used without a null check.
     */
    private void initViews() {
        if (actionBarGroup == null) {
            contentView = findViewById(R.id.fun_action_bar_content);
            actionBarGroup = (FrameLayout) findViewById(R.id.fun_action_bar_group);

            waitContainer = findViewById(R.id.fun_action_bar_wait_container);
            // Swallows clicks so views below the wait overlay stay untouched
            waitContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            waitProgressWheel = findViewById(R.id.fun_action_bar_wait_progress_wheel);
        }
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Hides previous bars instead of removing them, then inflates the new layout as the group's
     * last child, which bindChildViews picks up. Example: after two calls the group holds two
     * children, the first GONE and the second visible and bound.
     */
    public void setActionBarLayout(int layoutId) {
        for (int i = 0, N = actionBarGroup.getChildCount(); i < N; ++i) {
            actionBarGroup.getChildAt(i).setVisibility(GONE);
        }
        inflate(getContext(), layoutId, actionBarGroup);
        bindChildViews();
    }

    /**
     * Rebinds leftView, rightView and titleView from the newest bar child; ids missing from it
     * leave those fields null, so the icon and visibility setters become no-ops. Left clicks send
     * android.R.id.home, which BaseFragmentActivity handles by finishing. Right clicks send the
     * right view's own id.
     */
    protected void bindChildViews() {
        View child = actionBarGroup.getChildAt(actionBarGroup.getChildCount() - 1);
        leftView = child.findViewById(R.id.action_bar_left);
        if (leftView != null) {
            leftView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onOptionsItemSelected(new MenuItemImpl(android.R.id.home));
                }
            });
        }
        rightView = child.findViewById(R.id.action_bar_right);
        if (rightView != null) {
            rightView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onOptionsItemSelected(new MenuItemImpl(R.id.action_bar_right));
                }
            });
        }

        titleView = (TextView) child.findViewById(R.id.action_bar_title);
        if (titleView != null) {
            // Seeds the new bar with the Activity's current title; later changes arrive through
            // updateTitle.
            titleView.setText(activity.getTitle());
        }
    }

    /**
     * Returns the same newest bar child that bindChildViews binds.
     */
    public View getTitleContainer() {
        return actionBarGroup.getChildAt(actionBarGroup.getChildCount() - 1);
    }

    /**
     * The barVisible guard makes repeat calls do nothing. requestLayout makes onMeasure and
     * onLayout skip the LINEAR adjustment, so content gets the full height.
     */
    public void hide() {
        if (barVisible) {
            barVisible = false;
            actionBarGroup.setVisibility(GONE);
            requestLayout();
        }
    }

    /**
     * Requires initViews to have run; both views are used without null checks.
     */
    public void showWaitIndicator() {
        waitContainer.setVisibility(VISIBLE);
        waitProgressWheel.setVisibility(VISIBLE);
    }

    public void hideWaitIndicator() {
        waitContainer.setVisibility(GONE);
        waitProgressWheel.setVisibility(GONE);
    }

    public boolean isBarVisible() {
        return barVisible;
    }

    /**
     * Goes through the Activity instead of titleView. With BaseFragmentActivity, onTitleChanged
     * then calls updateTitle, keeping the Activity title and the bar text the same.
     */
    public void setTitle(CharSequence title) {
        activity.setTitle(title);
    }

    protected void updateTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * After the normal FrameLayout pass, re-measures content to exactly its width and its measured
     * height minus the bar's. Example: content measured 1920 tall with a 168 px bar becomes 1752,
     * so it fits below the bar.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isBarVisible() && layoutStyle == LayoutStyle.LINEAR) {
            int width = contentView.getMeasuredWidth();
            int height = contentView.getMeasuredHeight() - actionBarGroup.getMeasuredHeight();
            contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    /**
     * Places content from the bar's bottom edge down, using the reduced height from onMeasure;
     * with a 168 px bar and 1752 px content it spans 168 to 1920. Width is the full right minus
     * left.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (isBarVisible() && layoutStyle == LayoutStyle.LINEAR) {
            contentView.layout(0, actionBarGroup.getMeasuredHeight(), right - left,
                    actionBarGroup.getMeasuredHeight() + contentView.getMeasuredHeight());
        }
    }

    /**
     * Minimal MenuItem that only carries an id into onOptionsItemSelected. Every setter stores
     * nothing and returns this. Every getter but getItemId returns null, 0 or false, so code
     * checking isEnabled or isVisible sees false.
     */
    private static class MenuItemImpl implements MenuItem {
        private final int itemId;
        public MenuItemImpl(int itemId) {
            this.itemId = itemId;
        }
        @Override
        public int getItemId() {
            return itemId;
        }

        @Override
        public int getGroupId() {
            return 0;
        }

        @Override
        public int getOrder() {
            return 0;
        }

        @Override
        public MenuItem setTitle(CharSequence title) {
            return this;
        }

        @Override
        public MenuItem setTitle(int title) {
            return this;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public MenuItem setTitleCondensed(CharSequence title) {
            return this;
        }

        @Override
        public CharSequence getTitleCondensed() {
            return null;
        }

        @Override
        public MenuItem setIcon(Drawable icon) {
            return this;
        }

        @Override
        public MenuItem setIcon(int iconRes) {
            return this;
        }

        @Override
        public Drawable getIcon() {
            return null;
        }

        @Override
        public MenuItem setIntent(Intent intent) {
            return this;
        }

        @Override
        public Intent getIntent() {
            return null;
        }

        @Override
        public MenuItem setShortcut(char numericChar, char alphaChar) {
            return this;
        }

        @Override
        public MenuItem setNumericShortcut(char numericChar) {
            return this;
        }

        @Override
        public char getNumericShortcut() {
            return 0;
        }

        @Override
        public MenuItem setAlphabeticShortcut(char alphaChar) {
            return this;
        }

        @Override
        public char getAlphabeticShortcut() {
            return 0;
        }

        @Override
        public MenuItem setCheckable(boolean checkable) {
            return this;
        }

        @Override
        public boolean isCheckable() {
            return false;
        }

        @Override
        public MenuItem setChecked(boolean checked) {
            return this;
        }

        @Override
        public boolean isChecked() {
            return false;
        }

        @Override
        public MenuItem setVisible(boolean visible) {
            return this;
        }

        @Override
        public boolean isVisible() {
            return false;
        }

        @Override
        public MenuItem setEnabled(boolean enabled) {
            return this;
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public boolean hasSubMenu() {
            return false;
        }

        @Override
        public SubMenu getSubMenu() {
            return null;
        }

        @Override
        public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
            return this;
        }

        @Override
        public ContextMenu.ContextMenuInfo getMenuInfo() {
            return null;
        }

        @Override
        public void setShowAsAction(int actionEnum) {

        }

        @Override
        public MenuItem setShowAsActionFlags(int actionEnum) {
            return this;
        }

        @Override
        public MenuItem setActionView(View view) {
            return this;
        }

        @Override
        public MenuItem setActionView(int resId) {
            return this;
        }

        @Override
        public View getActionView() {
            return null;
        }

        @Override
        public MenuItem setActionProvider(ActionProvider actionProvider) {
            return this;
        }

        @Override
        public ActionProvider getActionProvider() {
            return null;
        }

        @Override
        public boolean expandActionView() {
            return false;
        }

        @Override
        public boolean collapseActionView() {
            return false;
        }

        @Override
        public boolean isActionViewExpanded() {
            return false;
        }

        @Override
        public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
            return this;
        }
    }
}
