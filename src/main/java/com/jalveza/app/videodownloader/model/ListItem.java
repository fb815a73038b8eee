/*
 * Marker type for list rows, inheriting MultiItemEntity's item-type contract for multi-view
 * adapters.
 */
package com.jalveza.app.videodownloader.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public interface ListItem extends MultiItemEntity {
}
