/*
 * Builds a list of image URLs once in onCreate, then serves it to a ViewPager whose adapter makes
 * one network image view per page. A page listener keeps the position counter in step. The URL
 * list is the one state shared by the adapter, the listener and the start-page clamp.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

import api.ApiConfig;
import app.ui.ResourceUtil;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProductImage;
import repo.ProductImageDao;

/**
 * A product's pictures ("product"), one at a time, from the one at "position" on: the product's own
 * web images when it has them, else those kept on this device for its barcode.
 */
public class ProductImagesActivity extends BaseActivity {

    private final List<String> urls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_images);
        Product product = (Product) getIntent().getSerializableExtra("product");
        ((TextView) findViewById(R.id.title_tv)).setText(product.getSdkProduct().getName());
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());

        // A non-null image list wins even when it is empty, so the images kept on the device are
        // looked up only when the product carries no list at all.
        if (product.getImages() != null) {
            for (SdkProductImage image : product.getImages()) {
                // Web images join the image URL prefix with each image's URL; device images below
                // join the image host with the stored path instead.
                urls.add(ApiConfig.getImageUrlPrefix() + image.getImageUrl());
            }
        } else {
            for (SdkProductImage image : ProductImageDao.getInstance().query("barcode=?", new String[]{product.getSdkProduct().getBarcode()})) {
                urls.add(ApiConfig.getImageHost() + image.getPath());
            }
        }

        TextView indexTv = findViewById(R.id.index_tv);
        ViewPager pager = findViewById(R.id.image_vp);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is the view itself, as instantiateItem returns it.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                NetworkImageView image = new NetworkImageView(ProductImagesActivity.this);
                // The default image shows while loading and again when the load fails.
                image.setDefaultImageResId(ResourceUtil.getDefaultImageResId());
                image.setErrorImageResId(ResourceUtil.getDefaultImageResId());
                image.setImageUrl(urls.get(position), ManagerApp.getImageLoader());
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indexTv.setText((position + 1) + "/" + urls.size());
            }
        });
        // With no images the counter shows the empty-image message and the pager has zero pages.
        if (urls.isEmpty()) {
            indexTv.setText(R.string.product_image_null);
        } else {
            // The requested start is clamped into the list's range: with three images, 5 becomes 2
            // and -1 becomes 0, and the counter reads 3/3 or 1/3.
            int position = Math.max(0, Math.min(getIntent().getIntExtra("position", 0), urls.size() - 1));
            pager.setCurrentItem(position);
            indexTv.setText((position + 1) + "/" + urls.size());
        }
    }
}
