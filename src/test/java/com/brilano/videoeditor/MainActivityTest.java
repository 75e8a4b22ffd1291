package com.brilano.videoeditor;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;

import com.videoeditor.videomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeShowsItsThreeButtons() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertButton(activity, R.id.home_music_video, "Music video");
        assertButton(activity, R.id.home_effects, "Effects");
        assertButton(activity, R.id.home_edit_video, "Edit video");
    }

    private static void assertButton(MainActivity activity, int id, String text) {
        Button button = activity.findViewById(id);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(text, button.getText().toString());
    }
}
