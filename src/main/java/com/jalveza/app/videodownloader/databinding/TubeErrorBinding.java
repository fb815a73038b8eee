/*
 * Inflates the tube_error layout and wraps its RelativeLayout root together with the error
 * container, the error image button and the title and message text views. inflate looks the four
 * children up in a fixed order and builds the binding only when all are found; otherwise it throws
 * NullPointerException carrying the resource name of the first one missing. There is no bind
 * method and the fields carry no nullness annotations.
 */
package com.jalveza.app.videodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalveza.videoplayer.videodownloader.R;

public final class TubeErrorBinding implements ViewBinding {
    public final LinearLayout errorContainer;
    public final ImageButton imgError;
    public final RelativeLayout rootView;
    public final TextView tvMessage;
    public final TextView tvTitle;

    public TubeErrorBinding(RelativeLayout rootView, LinearLayout errorContainer, ImageButton imgError, TextView tvMessage, TextView tvTitle) {
        this.rootView = rootView;
        this.errorContainer = errorContainer;
        this.imgError = imgError;
        this.tvMessage = tvMessage;
        this.tvTitle = tvTitle;
    }

    public static TubeErrorBinding inflate(LayoutInflater layoutInflater) {
        // Inflating with a null parent and attachToRoot false gives a detached view, so the root's
        // own layout_ attributes are not applied and the caller must add it to a hierarchy itself.
        View root = layoutInflater.inflate(R.layout.tube_error, null, false);
        // id always holds the ID being looked up, so a failure names the first missing child;
        // checks run in a fixed order.
        int id = R.id.error_container;
        LinearLayout errorContainer = ViewBindings.findChildViewById(root, R.id.error_container);
        if (errorContainer != null) {
            id = R.id.img_error;
            ImageButton imgError = ViewBindings.findChildViewById(root, R.id.img_error);
            if (imgError != null) {
                id = R.id.tv_message;
                TextView tvMessage = ViewBindings.findChildViewById(root, R.id.tv_message);
                if (tvMessage != null) {
                    id = R.id.tv_title;
                    TextView tvTitle = ViewBindings.findChildViewById(root, R.id.tv_title);
                    if (tvTitle != null) {
                        // Cast unchecked: a root other than a RelativeLayout throws
                        // ClassCastException.
                        return new TubeErrorBinding((RelativeLayout) root, errorContainer, imgError, tvMessage, tvTitle);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    @Override
    public final RelativeLayout getRoot() {
        return this.rootView;
    }
}
