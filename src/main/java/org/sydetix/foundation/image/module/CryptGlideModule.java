package org.sydetix.foundation.image.module;

import android.content.Context;

import com.a.a.h.b.k;
import com.a.a.i_2;
import com.a.a.j_2;

import java.io.InputStream;

import org.sydetix.foundation.R;

/**
 * 解密
 */
public class CryptGlideModule implements com.a.a.f.a_2 {
    @Override
    public void a(Context context, j_2 builder) {
        k.a(R.id.glide_tag_id);
    }

    @Override
    public void a(Context context, i_2 glide) {
        // Lets ImageRequest models be loaded as an InputStream through ImageModelLoader.
        glide.a(ImageRequest.class, InputStream.class, new ImageModelLoader.ImageModelLoaderFactory());
    }
}
