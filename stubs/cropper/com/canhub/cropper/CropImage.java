package com.canhub.cropper;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

// SKELETON
public class CropImage {
    public static Builder activity() { return new Builder(); }
    public static class Builder {
        public Builder setAspectRatio(int x, int y) { return this; }
        public void start(Context context, Fragment fragment) { }
    }
}
