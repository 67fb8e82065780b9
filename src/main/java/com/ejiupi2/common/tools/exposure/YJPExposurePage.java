/*
 * Reports product exposures in RecyclerViews to the analytics agent, at most once per adapter
 * position per list until that list is reset. initPager registers a list, with a scroll listener
 * that reports whenever scrolling stops. firstExpsure resets the record and reports after the next
 * layout pass. Both feed report, which walks the attached children, keeps those overlapping the
 * list's height, and asks ProductToExposure for each new position's record.
 */
package com.ejiupi2.common.tools.exposure;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.yjp.analytics.EvenBaseArg;
import com.yjp.analytics.YJPAgent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 列表曝光统计：列表停止滚动时，把新出现在屏幕上的条目各上报一次
 */
public class YJPExposurePage {

    private static YJPExposurePage instance;
    /** 每个列表已上报过的位置 */
    private final Map<RecyclerView, Set<Integer>> exposed = new WeakHashMap<>();

    /**
     * Created on first use; synchronized so concurrent first calls share one instance.
     */
    public static synchronized YJPExposurePage getInstance() {
        if (instance == null) {
            instance = new YJPExposurePage();
        }
        return instance;
    }

    public void initPager(RecyclerView recyclerView, final ProductToExposure toExposure) {
        // Resets the list's reported positions. Calling it twice adds a second listener, but the
        // set still stops repeat reports.
        exposed.put(recyclerView, new HashSet<Integer>());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                // Reports only on reaching idle, not while dragging or settling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    report(rv, toExposure);
                }
            }
        });
    }

    /**
     * 数据刚加载完：重新计数，布局完成后上报当前可见的条目
     */
    public void firstExpsure(final RecyclerView recyclerView, final ProductToExposure toExposure) {
        exposed.put(recyclerView, new HashSet<Integer>());
        // Posting defers the report until after pending layout, so children for the new data are
        // in place.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                report(recyclerView, toExposure);
            }
        });
    }

    private void report(RecyclerView rv, ProductToExposure toExposure) {
        Set<Integer> done = exposed.get(rv);
        // A list that was never registered gets its set created here.
        if (done == null) {
            done = new HashSet<>();
            exposed.put(rv, done);
        }
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            int position = rv.getChildAdapterPosition(child);
            // Any overlap with 0..height counts. With height 1000, a child spanning 990 to 1100 is
            // visible, and one spanning -50 to 0 is not.
            boolean visible = child.getBottom() > 0 && child.getTop() < rv.getHeight();
            // The add runs only for valid, visible positions, so off-screen children are not
            // marked. A false return means the position was already reported.
            if (position == RecyclerView.NO_POSITION || !visible || !done.add(position)) {
                continue;
            }
            Exposure exposure = toExposure.getExposure(position);
            // A null record sends nothing, but the position stays marked.
            if (exposure != null) {
                YJPAgent.onEvent(new EvenBaseArg("ProductExposure", "商品曝光", toArgs(exposure)));
            }
        }
    }

    /**
     * Copies every field as text; null string fields go in as null values.
     */
    private static Map<String, String> toArgs(Exposure e) {
        Map<String, String> args = new HashMap<>();
        args.put("count", String.valueOf(e.count));
        args.put("position", String.valueOf(e.position));
        args.put("isRecommend", String.valueOf(e.isRecommend));
        args.put("skuId", e.skuId);
        args.put("productName", e.productName);
        args.put("price", e.price);
        args.put("specName", e.specName);
        args.put("productionDateText", e.productionDateText);
        args.put("activityId", e.activityId);
        args.put("activityName", e.activityName);
        args.put("activityStartTime", e.activityStartTime);
        args.put("brandName", e.brandName);
        return args;
    }

    public interface ProductToExposure {
        Exposure getExposure(int position);
    }
}
