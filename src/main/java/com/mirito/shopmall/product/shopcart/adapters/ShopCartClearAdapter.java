/*
 * Backs a list of products to clear from the cart, in which title rows and product rows of the
 * same group share an itemId. Tapping a title checks or unchecks its whole group. Tapping a
 * product toggles it and then recomputes its group's title. Either way the listener receives the
 * number of checked products in the whole list, and every row is rebound. Under a
 * GridLayoutManager, titles span four columns and products one.
 */
package com.mirito.shopmall.product.shopcart.adapters;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.landingtech.tools.utils.StringUtil;
import com.mirito.shopmall.product.shopcart.R;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartInvalidProductModel;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartShopCarProductSkuVO;
import com.mirito.shopmall.product.shopcart.model.ShopCartClearBaseItem;
import com.mirito.shopmall.product.shopcart.model.ShopCartClearProductItem;
import com.mirito.shopmall.product.shopcart.model.ShopCartClearTitleItem;
import com.mirito.shopmall.product.shopcart.model.ShopCartProductModel;
import com.yjp.webpimgloader.ImageLoader;

import java.util.List;

public class ShopCartClearAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ShopCartClearBaseItem> items;
    private Context context;
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_PRODUCT = 1;

    private LayoutInflater inflater;

    /**
     * Optional; without it, selection changes are not reported.
     */
    private OnItemClickListener listener;


    public ShopCartClearAdapter(Context context, List<ShopCartClearBaseItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_PRODUCT) {
            View itemView = inflater.inflate(R.layout.shopcart_dialog_clear_product, parent, false);
            viewHolder = new ProductViewHolder(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.shopcart_dialog_clear_product_title, parent, false);
            viewHolder = new TitleViewHolder(itemView);
        }
        return viewHolder;

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Positions out of range are left unbound.
        if (position < items.size() && position >= 0) {
            // The view type decides the holder, so a title holder receives any item that is not a
            // product, and the cast needs that item to be a ShopCartClearTitleItem.
            if (holder instanceof ProductViewHolder) {
                ((ProductViewHolder) holder).bind((ShopCartClearProductItem) items.get(position));
            } else {
                ((TitleViewHolder) holder).bind((ShopCartClearTitleItem) items.get(position));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position was captured at bind time; this check stops a click made after
                    // the list shrank from reading past its end.
                    if (position < 0 || items == null || position >= items.size()) {
                        return;
                    }
                    ShopCartClearBaseItem item = items.get(position);
                    if (item instanceof ShopCartClearTitleItem) {
                        setGroupChecked(item.itemId, !item.isChecked);
                    } else {
                        item.isChecked = !item.isChecked;
                        refreshTitleState(item.itemId);
                    }
                    // A full rebind is needed because one tap can change the title row and several
                    // product rows at once.
                    notifyDataSetChanged();
                }
            });

        }
    }

    /**
     * Finds the group's title by itemId, while count tallies that group's checked products and
     * size tallies the checked products of every group. The title is checked only when count is
     * non-zero and equals the title's count field. Example: with count 3 on the title, three
     * checked products check it and two leave it unchecked.
     */
    private void refreshTitleState(long itemId) {

        if (items != null) {
            int count = 0;
            int size = 0;
            ShopCartClearTitleItem titleItem = null;
            for (ShopCartClearBaseItem item : items) {
                if (itemId == item.itemId && item instanceof ShopCartClearTitleItem) {
                    titleItem = (ShopCartClearTitleItem) item;
                } else if (item.isChecked && item instanceof ShopCartClearProductItem) {
                    size += 1;
                    if (itemId == item.itemId) {
                        count += 1;
                    }
                }
            }

            if (titleItem != null) {
                if (count == 0 || titleItem.count != count) {
                    titleItem.isChecked = false;
                } else {
                    titleItem.isChecked = true;
                }
            }

            if (listener != null) {
                listener.onSelectedCountChanged(size);
            }
        }
    }

    /**
     * Sets every item sharing itemId, title included. The count sent is the total of checked
     * products in all groups, as refreshTitleState sends.
     */
    private void setGroupChecked(long itemId, boolean isChecked) {
        if (items != null) {
            int size = 0;
            for (ShopCartClearBaseItem item : items) {
                if (item.itemId == itemId) {
                    item.isChecked = isChecked;
                }
                if (item.isChecked && item instanceof ShopCartClearProductItem) {
                    size += 1;
                }
            }
            if (listener != null) {

                listener.onSelectedCountChanged(size);
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Anything out of range or not a product is treated as a title, and the span lookup below
        // relies on the same rule.
        if (position < 0 || items == null || position >= items.size() || !(items.get(position) instanceof ShopCartClearProductItem)) {
            return TYPE_TITLE;
        }
        return TYPE_PRODUCT;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // A title takes four spans and a product one, so with four columns a title
                    // fills its own row while products sit side by side.
                    return (getItemViewType(position) == TYPE_PRODUCT) ? 1 : 4;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onSelectedCountChanged(int count);
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {

        CheckedTextView checkText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            checkText = itemView.findViewById(R.id.img_check_text);
        }

        public void bind(ShopCartClearTitleItem item) {
            checkText.setChecked(item.isChecked);
            checkText.setText(item.title);
        }
    }


    public class ProductViewHolder extends RecyclerView.ViewHolder {

        ImageView productImage;

        CheckedTextView checkText;

        public ProductViewHolder(View itemView) {
            super(itemView);
            productImage = itemView.findViewById(R.id.img_product);
            checkText = itemView.findViewById(R.id.img_check_text);
        }


        public void bind(ShopCartClearProductItem productItem) {
            checkText.setChecked(productItem.isChecked);
            ShopCartShopCarProductSkuVO skuVO = null;
            // The SKU can come from either product model type; any other type leaves it null, and
            // the default image is shown.
            if (productItem.productModel instanceof ShopCartProductModel) {
                skuVO = ((ShopCartProductModel) productItem.productModel).skuVO;
            } else if (productItem.productModel instanceof ShopCartInvalidProductModel) {
                skuVO = ((ShopCartInvalidProductModel) productItem.productModel).skuVO;
            }
            // The URL is loaded only when skuVO exists and StringUtil.b returns false for it;
            // otherwise the default drawable is set, which also replaces an image left in a
            // recycled holder.
            if (skuVO != null && !StringUtil.b(skuVO.imgUrl)) {
                ImageLoader.a().a(skuVO.imgUrl, productImage);
            } else {
                productImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic2_default));
            }
        }
    }
}
