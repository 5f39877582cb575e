/*
 * Starts Baidu SDK navigation between a start point and a finish point given to the constructor.
 * startDaoHangFunction goes on only when the navigation engine is initialized. routeplanToNavi
 * then wraps the points in route nodes and asks BaiduNaviManager to launch the navigator. When
 * guidance is ready, the SDK calls DemoRoutePlanListener, which opens BNDemoGuideActivity with the
 * start node in the intent extras.
 */
package com.example.citiescheap.Utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNRoutePlanNode.CoordinateType;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.baidu.navisdk.adapter.BaiduNaviManager.RoutePlanListener;
import com.example.citiescheap.Activity.BNDemoGuideActivity;

import java.util.ArrayList;
import java.util.List;

public class StartNavigationHelper {
    private Activity context=null;
    private String ROUTE_PLAN_NODE = "routePlanNode";
    /**
     * The only constructor overwrites all four of these, so these starting values never reach a
     * route.
     */
    private double startJinDu=116.30142;
    private double startWeiDu=40.05087;
    private double finishJinDu=116.397491;
    private double finishWeiDu=39.908749;
    //构造函数
    public StartNavigationHelper(Activity context,double startJinDu,double startWeiDu,double finishJinDu,double finishWeiDu){
        this.context=context;
        this.startJinDu=startJinDu;
        this.startWeiDu=startWeiDu;
        this.finishJinDu=finishJinDu;
        this.finishWeiDu=finishWeiDu;
    }
    /**
     * 开始导航功能导航
     */
    public void startDaoHangFunction() {
        // 引擎已经初始化,直接发起导航
        if(BaiduNaviManager.isNaviInited()){
            routeplanToNavi(CoordinateType.WGS84);
        }
    }

    /**
     * 发起路线规划
     *
     * @param coType 坐标类型
     */
    private void routeplanToNavi(CoordinateType coType) {
        BNRoutePlanNode sNode = null;
        BNRoutePlanNode eNode = null;
        // Only the WGS84 case reads the constructor's values, and startDaoHangFunction always
        // passes WGS84; the GCJ02 and BD09_MC cases build fixed nodes.
        switch (coType) {
            case GCJ02:
                sNode = new BNRoutePlanNode(116.30142, 40.05087, "", null,
                        coType);
                eNode = new BNRoutePlanNode(116.39750, 39.90882, "", null,
                        coType);
                break;
            case BD09_MC:
                sNode = new BNRoutePlanNode(12947471, 4846474, "百度大厦", null,
                        coType);
                eNode = new BNRoutePlanNode(12958160, 4825947, "北京天安门", null,
                        coType);
                break;
            case WGS84:
                sNode = new BNRoutePlanNode(
                        startJinDu,
                        startWeiDu,
                        null, null, coType);
                eNode = new BNRoutePlanNode(
                        finishJinDu,
                        finishWeiDu,
                        null, null,
                        coType);
                break;
            default:
                ;
        }

        // A coordinate type outside the three cases leaves both nodes null, so this check skips
        // the launch.
        if (sNode != null && eNode != null) {
            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(sNode);
            list.add(eNode);
            // The start node is added first and the finish node second, and the listener keeps the
            // start node for the guide screen.
            BaiduNaviManager.getInstance().launchNavigator(context, list, 1, true,
                    new DemoRoutePlanListener(sNode));
        }
    }

    /**
     * 开始导航后页面跳转
     */
    public class DemoRoutePlanListener implements RoutePlanListener {

        /**
         * As a non-static inner class, the listener uses the outer helper's context and the
         * ROUTE_PLAN_NODE key; this field holds the start node given by routeplanToNavi.
         */
        private BNRoutePlanNode mBNRoutePlanNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            Intent intent = new Intent(context, BNDemoGuideActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
            intent.putExtras(bundle);
            context.startActivity(intent);

        }

        @Override
        public void onRoutePlanFailed() {

        }
    }
}
