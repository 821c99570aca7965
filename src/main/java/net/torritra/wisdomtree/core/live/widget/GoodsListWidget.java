package net.torritra.wisdomtree.core.live.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseRequest;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.ProductListResult;

/**
 * 直播间的讲解商品列表（属于主播的智慧号），点击回调所选商品
 */
public class GoodsListWidget {

    private static final String GOODS_LIST = ApiUrls.baseUrl + "service/v3/live/goods_list";

    public interface GoodsListListener {
        void onProductSelected(ProductListResult.ProdutPriceInfo priceInfo);
    }

    public static class GoodsListRequest extends BaseRequest {
        public int user_id;
        public int wisdomnumber;
    }

    public static class GoodsListResult extends BaseResult {
        public ArrayList<ProductListResult.ProdutPriceInfo> data;
    }

    private Context context;
    private GoodsListListener listener;
    private int wisdomNumber;
    private PopupWindow popupWindow;
    private TextView emptyText;
    private ArrayAdapter<String> adapter;
    private ArrayList<ProductListResult.ProdutPriceInfo> goods = new ArrayList<>();

    public GoodsListWidget(Context context, GoodsListListener listener, int wisdomNumber) {
        this.context = context;
        this.listener = listener;
        this.wisdomNumber = wisdomNumber;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xffffffff);
        TextView title = new TextView(context);
        int padding = DensityUtils.dip2px(context, 12);
        title.setPadding(padding, padding, padding, padding);
        title.setText("讲解列表");
        title.setTextColor(0xff333333);
        layout.addView(title);
        emptyText = new TextView(context);
        emptyText.setPadding(padding, padding, padding, padding);
        emptyText.setText("暂无商品");
        emptyText.setTextColor(0xff999999);
        layout.addView(emptyText);
        ListView listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (GoodsListWidget.this.listener != null) {
                    GoodsListWidget.this.listener.onProductSelected(goods.get(position));
                }
            }
        });
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 260)));
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    public void show(View anchor) {
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        loadGoods();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void loadGoods() {
        GoodsListRequest request = new GoodsListRequest();
        request.user_id = App.getUserInfo() == null ? 0 : App.getUserInfo().user_id;
        request.wisdomnumber = wisdomNumber;
        HttpRequester.getInstance().sendJson(context, GOODS_LIST, request, GoodsListResult.class,
                new ResponseCallback<GoodsListResult>() {
                    @Override
                    public void onSuccess(GoodsListResult result) {
                        goods.clear();
                        adapter.clear();
                        if (result != null && result.data != null) {
                            goods.addAll(result.data);
                            for (ProductListResult.ProdutPriceInfo info : result.data) {
                                adapter.add(info.title + (info.price == null ? "" : "  ¥" + info.price));
                            }
                        }
                        adapter.notifyDataSetChanged();
                        emptyText.setVisibility(goods.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }
}
