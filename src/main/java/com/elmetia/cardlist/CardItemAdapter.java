/*
 * Builds and fills one card row for a list: the constructor works out an item width from the
 * parent view and sets up two async image loaders, one for the author icon and one for the card
 * banner, each backed by its own bitmap cache. getView creates a LinearLayout wrapping the
 * inflated card layout, or reuses a recycled one, keeping its child views in a ViewHolder stored
 * as the view's tag. It then binds the model's images and title and attaches the icon click
 * handler. release drops the model, loaders and parent, after which binding and clicks become
 * no-ops because both check for a null model first.
 */
package com.elmetia.cardlist;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kryptanium.util.bitmap.BitmapCache;
import com.elmetia.cache.CacheManager;
import com.elmetia.core.ContextProvider;
import com.elmetia.core.ImageSizes;
import com.elmetia.core.ItemModel;
import com.elmetia.core.ListItem;
import com.elmetia.core.ui.ItemListener;
import com.elmetia.core.ui.LayoutHelper;
import com.elmetia.model.CardModel;
import com.elmetia.res.R;
import com.elmetia.tools.AsyncImageLoader;
import com.elmetia.widget.HorizontalListView;

public class CardItemAdapter extends ListItem
{
    private int itemWidth;
    private AsyncImageLoader iconLoader;
     private AsyncImageLoader bannerLoader;
    private CardModel model;
    private ViewGroup parentView;

    public CardItemAdapter(CardModel model, ItemListener listener,  ViewGroup parentView)
    {
        super();
        setListener(listener);
        this.model = model;
        this.parentView = parentView;
        // Three items share the parent width less 16 pixels, e.g. a width of 316 gives 100; an
        // unmeasured parent of width 0 gives (0 - 16) / 3 = -5 under integer division.
        this.itemWidth = (parentView.getWidth() - 16) / 3;

        CacheManager.getInstance();
        BitmapCache iconCache = CacheManager.getIconCache();
        iconLoader = new AsyncImageLoader(this, iconCache);
        iconLoader.setDefaultImage(R.drawable.default_avatar);
        CacheManager.getInstance();
        //Card的闭包图用cardimagecache缓存
        BitmapCache bannerCache = CacheManager.getCardImageCache();
        bannerLoader = new AsyncImageLoader(this, bannerCache);
    }

    @Override
    public View getView(View convertView, boolean autoScrolling)
    {
        ViewHolder viewHolder = null;

        // The container size is computed only when a new view is built; recycled views keep the
        // size set here.
        if (convertView == null)
        {
            Context context = ContextProvider.getContext();
            convertView = new LinearLayout(ContextProvider.getContext());
            LayoutInflater li = LayoutInflater.from(context);
            ((LinearLayout)convertView).addView(li.inflate(R.layout.card_item, null, false));
            viewHolder = new ViewHolder();
            viewHolder.banner = convertView.findViewById(R.id.card_banner);
            viewHolder.container = convertView.findViewById(R.id.card_container);
            //设置container的高度
            ViewGroup.LayoutParams lp = viewHolder.container.getLayoutParams();
            Resources res = context.getResources();
            // Only the second entry of the computed pair is used, as the starting container
            // height.
            int[] containerWH = LayoutHelper.computeSize(context, res.getDimensionPixelSize(R.dimen.card_area_height),
                    res.getInteger(R.integer.banner_ratio_width)/(float)res.getInteger(R.integer.banner_ratio_height));
            lp.height = containerWH[1];
            lp.height -= res.getDimensionPixelSize(R.dimen.card_bottom_height);
            // Portrait uses short/long and landscape long/short; with height 300 and aspects 3 and
            // 4, portrait width is 300 * 3 / 4 = 225 and landscape is 300 * 4 / 3 = 400,
            // multiplying before dividing to keep integer precision.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                lp.height -= res.getDimensionPixelSize(R.dimen.card_portrait_margin);
                lp.width = lp.height *res.getInteger(R.integer.card_aspect_short)/res.getInteger(R.integer.card_aspect_long);
            }
            else
            {
                lp.width = lp.height *res.getInteger(R.integer.card_aspect_long)/res.getInteger(R.integer.card_aspect_short);
            }
            viewHolder.container.setLayoutParams(lp);
            viewHolder.icon = convertView.findViewById(R.id.card_user_icon);
            viewHolder.title = convertView.findViewById(R.id.card_title);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        bindData(viewHolder, autoScrolling);
        bindClickListener(viewHolder);
        return convertView;
    }

    private void bindData(ViewHolder viewHolder, boolean autoScrolling)
    {
        // After release the model is null, so a late bind leaves the recycled view unchanged and
        // never touches the nulled loaders.
        if (model == null)
        {
            return;
        }
        //设置card的闭包图
        if ((model.imageUrl != null) && (!"".equals(model.imageUrl)))
        {
            // The banner is requested at the same size in both dimensions.
            String cardBannerUrl = AsyncImageLoader.sizedUrl(model.imageUrl, ImageSizes.bannerSize, ImageSizes.bannerSize);
            // The last argument is the inverse of autoScrolling, so it is false while the list
            // scrolls by itself.
            bannerLoader.loadImage(cardBannerUrl, viewHolder.banner, !autoScrolling);
        }
        else
        {
            // A recycled view may still hold a previous row's banner request and image, so both
            // are cancelled and cleared.
            AsyncImageLoader.cancel(viewHolder.banner);
            viewHolder.banner.setImageDrawable(null);
        }
        //设置原来的发帖用户的头像
        if (!TextUtils.isEmpty(model.author.avatarUrl))
        {
            String portrait = AsyncImageLoader.sizedUrl(model.author.avatarUrl, ImageSizes.avatarSize, ImageSizes.avatarSize);
            iconLoader.loadImage(portrait, viewHolder.icon, !autoScrolling);
        }
        else
        {
            AsyncImageLoader.cancel(viewHolder.icon);
            viewHolder.icon.setImageResource(R.drawable.default_avatar);
        }

        //设置热门标题
        viewHolder.title.setText(model.title);
    }
    
    private void bindClickListener(ViewHolder viewHolder)
    {
        // The handler reads the model when clicked, not when bound, so a click after release does
        // nothing.
        viewHolder.icon.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (model == null)
                {
                    return;
                }
                // Horizontal scrolling is switched off through a static call before the author is
                // dispatched with event code 1001.
                HorizontalListView.setScrollEnabled(false);
                dispatchEvent(1001, model.author);
            }
            
        });
    }

    static class ViewHolder
    {
        public View container;
        public ImageView banner;
        public ImageView icon;
        public TextView title;
    }

    @Override
    public ItemModel getModel()
    {
        return model;
    }

    @Override
    public void release()
    {
        // The model is cleared first, so any bind or click that arrives during or after teardown
        // stops early.
        model = null;
        if (iconLoader != null)
        {
            iconLoader.release();
            iconLoader = null;
        }
        if (bannerLoader != null)
        {
            bannerLoader.release();
            bannerLoader = null;
        }
        parentView = null;
        super.release();
    }
}
