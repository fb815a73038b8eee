/*
 * Extends Glide's AppGlideModule without overriding anything, so all Glide defaults apply.
 */
package com.jalveza.app.videodownloader.glide;

import com.bumptech.glide.module.AppGlideModule;

public final class MyAppGlideModule extends AppGlideModule {}
