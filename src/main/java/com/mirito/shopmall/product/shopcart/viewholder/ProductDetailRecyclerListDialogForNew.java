/*
 * Bottom sheet listing the selected cart products with a checkout summary. initViews finds the
 * views, attaches a vertical list adapter and wires the close and checkout buttons. Callers then
 * fill it through setTitleCount, setProducts and updateSummary. adjustHeight resizes the window
 * after the list lays out.
 */
package com.mirito.shopmall.product.shopcart.viewholder;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ejiupi2.common.tools.ShopCartStringUtil;
import com.ejiupi2.common.widgets.BaseDialog;
import com.landingtech.tools.utils.StringUtil;
import com.mirito.shopmall.product.shopcart.R;
import com.mirito.shopmall.product.shopcart.adapters.CartProductPopRecyclerAdapter;
import com.mirito.shopmall.product.shopcart.adapters.CommonShopCarAdapter;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartShopCarProductSkuVO;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartShopCarRO;
import com.mirito.shopmall.product.shopcart.model.ShopCartProductModel;
import com.lantarix.util.Tools;

import java.util.List;

public class ProductDetailRecyclerListDialogForNew extends BaseDialog {

    private TextView titleView;
    private ImageView cancelImage;
    private RecyclerView listView;
    public TextView buyCountText; //去结算
    public TextView moneyCountView; //合计
    public TextView offerView; //优惠
    public TextView feeAmountView; //总运费

    /**
     * It is invoked without a null check when checkout is tapped, so setOnClickBtnListener must be
     * called before the user can reach that button.
     */
    private IOnClickBtnType clickBtnListener; //点击去结算过回调接口

    private CartProductPopRecyclerAdapter listAdapter;


    public ProductDetailRecyclerListDialogForNew(Context c) {
        super(c);
    }

    protected int setContentView() {
        return R.layout.shopcart_product_details_pop;
    }

    protected int setDialogWidth() {
        return SCREEN_WIDTH;
    }

    protected int setDialogHeight() {
        // Initial height is 80% of the screen. The multiplication happens before the integer
        // division, so a screen height of 1920 gives 1536.
        return SCREEN_HEIGHT * 8 / 10;
    }

    protected int setDialogGravity() {
        return Gravity.BOTTOM;
    }

    protected void initViews(Window dialogWindow) {
        titleView = dialogWindow.findViewById(R.id.title);
        cancelImage = dialogWindow.findViewById(R.id.cancle);
        listView = dialogWindow.findViewById(R.id.list_view);
        buyCountText = dialogWindow.findViewById(R.id.tvBuyCount);
        offerView = dialogWindow.findViewById(R.id.tvOffer);
        moneyCountView = dialogWindow.findViewById(R.id.tvMoneyCount);
        feeAmountView = dialogWindow.findViewById(R.id.tvFeeAmount);

        listAdapter = new CartProductPopRecyclerAdapter(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(listAdapter);
        bindListeners();
    }

    /**
     * 调整高度
     */
    public void adjustHeight() {
        // Removing the decor view padding lets the height chosen below fill the window.
        final Window window = this.dlg.getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        window.getDecorView().setPadding(0, 0, 0, 0);

        // This is posted to the list so it runs after layout, when the cached row has a measured
        // height.
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (listAdapter.getItemCount() > 0) {
                    // Estimated content height is one cached row's measured height times the item
                    // count. For example, a 1000 px screen gives a 500 px threshold, and 120 px ×
                    // 5 rows = 600 px exceeds it, so the window becomes 800 px. Four rows (480
                    // px), an empty list, or no cached row give 500 px.
                    if (listAdapter.getCachedViewHolder() != null && listAdapter.getCachedViewHolder().contentView != null &&
                            listAdapter.getCachedViewHolder().contentView.getMeasuredHeight() * listAdapter.getItemCount() > (SCREEN_HEIGHT * 5 / 10)) {
                        lp.height = SCREEN_HEIGHT * 8 / 10;
                    } else {
                        lp.height = SCREEN_HEIGHT * 5 / 10;
                    }
                } else {
                    lp.height = SCREEN_HEIGHT * 5 / 10;
                }
                window.setAttributes(lp);
            }
        });
    }

    /**
     * Returns false whatever argument is passed.
     */
    @Override
    protected boolean setCanceledOnTouchOutside(boolean cancel) {
        return false;
    }

    private void bindListeners() {
        cancelImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isShowing()) {
                    ProductDetailRecyclerListDialogForNew.this.dlg.dismiss();
                }
            }
        });

        buyCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    ProductDetailRecyclerListDialogForNew.this.dlg.dismiss();
                }
                // The dialog is dismissed before the callback runs, so the listener opens checkout
                // with the sheet already closed.
                clickBtnListener.onBuyClick();
            }
        });
    }


    public void setTitleCount(int count) {
        titleView.setText("已选商品 (共" + count + ")");
    }

    public void setProducts(List<ShopCartShopCarProductSkuVO> models) {
        listAdapter.setProductSkus(models);
    }

    public void updateSummary(CommonShopCarAdapter adapter, ShopCartShopCarRO cartRO) {

        // The count covers only selected products that can be bought, as sized by
        // ShopCartProductModel.calculateSize. Anything above 99 is shown as 99+.
        int productCount = ShopCartProductModel.calculateSize(adapter.getSelectedCanBuyProducts());
        if (productCount > 99) {
            buyCountText.setText("去结算(99+)");
        } else {
            buyCountText.setText("去结算(" + productCount + ")");
        }

        double reduceMoney = adapter.getTotalReduceMoney(); //满减
        double gatherMoney = adapter.getTotalGatherSavedAmount(cartRO); //凑单
        double totalMoney = adapter.getTotalMoney(); //选中商品总金额
        double totalDiscountAmount = adapter.getTotalDiscountAmount(); //折扣换购金额
        double totalDeliveryFeeAmount = adapter.getTotalDeliveryFeeAmount(); //运费

        // Payable amount = selected total − full-reduction savings − gather savings −
        // discount/exchange amount + delivery fee. For example, 300 − 20 − 10 − 5 + 8 = 273.
        moneyCountView.setText(Html.fromHtml(context.getString(R.string.shopcart_amount,
                ShopCartStringUtil.getShowPriceStr(totalMoney -
                        reduceMoney -
                        gatherMoney -
                        totalDiscountAmount +
                        totalDeliveryFeeAmount))));

        String feeText;
        // A zero or negative fee leaves the text empty, and that empty text hides the fee view.
        if (totalDeliveryFeeAmount <= 0) {
            feeText = "";
        } else {
            feeText = "(含运费" + Tools.formatDouble(totalDeliveryFeeAmount) + "元)";
        }
        feeAmountView.setText(feeText);
        feeAmountView.setVisibility(StringUtil.isNullOrEmpty(feeText) ? View.GONE : View.VISIBLE);

        // The shown discount adds full-reduction and discount amounts but leaves out gather
        // savings. With the numbers above it shows 25, although 35 was subtracted from the total.
        double sumDiscount = reduceMoney + totalDiscountAmount;
        //优惠信息
        if (sumDiscount > 0) {
            offerView.setVisibility(View.VISIBLE);
            offerView.setText("优惠: " + ShopCartStringUtil.getShowPriceStr(sumDiscount));
        } else {
            offerView.setVisibility(View.GONE);
        }
    }

    public void setOnClickBtnListener(IOnClickBtnType listener) {
        this.clickBtnListener = listener;
    }

    public interface IOnClickBtnType {
        void onBuyClick();
    }
}
