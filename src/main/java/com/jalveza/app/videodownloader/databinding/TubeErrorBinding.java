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

    public TubeErrorBinding(RelativeLayout relativeLayout, LinearLayout linearLayout, ImageButton imageButton, TextView textView, TextView textView2) {
        this.rootView = relativeLayout;
        this.errorContainer = linearLayout;
        this.imgError = imageButton;
        this.tvMessage = textView;
        this.tvTitle = textView2;
    }

    /**
     * Inflated with no parent, so the root's XML layout params are not resolved against a
     * container; the caller must attach the result.
     */
    public static TubeErrorBinding inflate(LayoutInflater layoutInflater) {
        View inflate = layoutInflater.inflate(R.layout.tube_error, null, false);
        // i always holds the ID being looked up, so a failure names the first missing child;
        // checks run in a fixed order.
        int i = R.id.error_container;
        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.error_container);
        if (linearLayout != null) {
            i = R.id.img_error;
            ImageButton imageButton = (ImageButton) ViewBindings.findChildViewById(inflate, R.id.img_error);
            if (imageButton != null) {
                i = R.id.tv_message;
                TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.tv_message);
                if (textView != null) {
                    i = R.id.tv_title;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(inflate, R.id.tv_title);
                    if (textView2 != null) {
                        return new TubeErrorBinding((RelativeLayout) inflate, linearLayout, imageButton, textView, textView2);
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the message carries that ID's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override // androidx.viewbinding.ViewBinding
    public final RelativeLayout getRoot() {
        return this.rootView;
    }
}
