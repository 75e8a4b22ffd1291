/*
 * Builds the list of share destinations for the grid and forwards the video path to a chosen one.
 * Each app-specific target is created in a fixed order and kept only if its package is found on
 * the device. The generic chooser target is appended last without a check, so the list is never
 * empty.
 */
package com.prirovik.share.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.prirovik.share.target.FacebookTarget;
import com.prirovik.share.target.InstagramTarget;
import com.prirovik.share.target.MessengerTarget;
import com.prirovik.share.target.OthersTarget;
import com.prirovik.share.target.ShareTarget;
import com.prirovik.share.target.WhatsAppTarget;
import com.prirovik.share.target.YouTubeTarget;

import java.util.ArrayList;
import java.util.List;

public class ShareManager {

    public List<ShareTarget> getAvailableTargets(Activity from) {
        List<ShareTarget> rval = new ArrayList<>();

        FacebookTarget facebookTarget = new FacebookTarget(from);
        if(facebookTarget.isInstalled()){
            rval.add(facebookTarget);
        }

        MessengerTarget messengerTarget = new MessengerTarget(from);
        if(messengerTarget.isInstalled()){
            rval.add(messengerTarget);
        }

        InstagramTarget instagramTarget = new InstagramTarget(from);
        if(instagramTarget.isInstalled()){
            rval.add(instagramTarget);
        }

        WhatsAppTarget whatsAppTarget = new WhatsAppTarget(from);
        if(whatsAppTarget.isInstalled()){
            rval.add(whatsAppTarget);
        }

        YouTubeTarget youTubeTarget = new YouTubeTarget(from);
        if(youTubeTarget.isInstalled()) {
            rval.add(youTubeTarget);
        }

        // Its isInstalled always returns true, so it is added without a check.
        rval.add(new OthersTarget(from));

        return rval;
    }

    public void shareTo(ShareTarget target, String videoPath) {
        // A null target or an empty path is ignored silently.
        if(null == target || TextUtils.isEmpty(videoPath)) return;

        target.shareVideo(videoPath);
    }
}
