package com.normerix.inter;

import android.view.View;

import com.normerix.bean.CatalogueBean;

/**
 * A tap on a lesson row of an expandable catalogue.
 */
public interface OnItemViewClickListener {
    void setOnViewClickListener(View v, int position, CatalogueBean.Contents mContents);
}
