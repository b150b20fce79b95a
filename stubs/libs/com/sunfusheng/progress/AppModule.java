/*
 * Stand-in for the GlideImageView library's Glide module (com.sunfusheng.progress), which no
 * registry serves: Glide's annotation processor makes GlideApp, GlideRequests and GlideRequest in
 * this package from it.
 */
package com.sunfusheng.progress;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class AppModule extends AppGlideModule {
}
