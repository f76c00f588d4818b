package com.mivorio.dev337735.app728689;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {

    @Override
    public void a(f_2 builder) {
        builder.g= DecodeFormat.PREFER_ARGB_8888;
    }
}
