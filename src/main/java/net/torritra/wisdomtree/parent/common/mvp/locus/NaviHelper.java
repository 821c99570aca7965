/*
 * Opens an external map app with a route from the phone's last stored position to a chosen
 * destination. The constructor reads the "lat,lng" string and city that
 * LocationTracker.onLocationChanged saves in DeviceInfo. showNaviAppChooser shows a dialog and, on
 * selection, launches com.baidu.BaiduMap or com.autonavi.minimap, or opens a market page. Both
 * launchers need a stored origin and show a notice without one.
 */
package net.torritra.wisdomtree.parent.common.mvp.locus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps2d.model.LatLng;
import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.parent.common.mvp.component.navi.NaviChooseDialog;
import net.torritra.wisdomtree.parent.common.mvp.cache.store.DeviceInfo;
import net.torritra.wisdomtree.parent.common.mvp.util.AndroidUtils;
import net.torritra.wisdomtree.parent.common.mvp.util.ToastUtil2;

/**
 * 调用地图应用导航到目的地
 */
public class NaviHelper {

    Activity activity;
    LatLng savedPosition;

    /**
     * City passed as the region parameter of the com.baidu.BaiduMap route.
     */
    String region; // 百度导航使用

    public NaviHelper(Activity activity) {
        this.activity = activity;
        DeviceInfo dev = new DeviceInfo();
        String location = dev.getLatLng();
        // With no stored fix, savedPosition stays null, which makes both launchers show the
        // no-position notice.
        if (location != null) {
            String[] parts = location.split(",");
            savedPosition = new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
        }
        region = dev.getCity();
    }

    /**
     * 打开导航软件选择器，选择完成后开启对应的地图应用并设定终点为指定位置，
     * 未安装时跳转应用市场
     *
     * @param position 终点位置
     * @param name     终点名称
     */
    public void showNaviAppChooser(final LatLng position, final String name) {
        final NaviChooseDialog naviDialog = new NaviChooseDialog(activity, new NaviChooseDialog.OnNaviAppSelectedListener() {
            @Override
            public void onSelect(String packageName) {
                // Choosing com.baidu.BaiduMap uses that app when it is installed; if neither app
                // is installed, its market page opens; if only com.autonavi.minimap is installed,
                // the route goes there instead.
                if ("com.baidu.BaiduMap".equals(packageName) && AndroidUtils.isPackageInstalled(activity, "com.baidu.BaiduMap")) {
                    openBaiduNavi(position, savedPosition);
                } else if ("com.baidu.BaiduMap".equals(packageName) && (!AndroidUtils.isPackageInstalled(activity, "com.baidu.BaiduMap"))
                        && (!AndroidUtils.isPackageInstalled(activity, "com.autonavi.minimap"))) {
                    ToastUtil2.show(activity, activity.getString(R.string.navi_download_map_notice));
                    Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Starts the market activity only when something can handle the market: URI;
                    // otherwise an error notice is shown.
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                    } else {
                        ToastUtil2.show(activity, activity.getString(R.string.navi_download_map_error));
                    }
                } else if (("com.autonavi.minimap".equals(packageName) ||
                        "com.baidu.BaiduMap".equals(packageName)) && (AndroidUtils.isPackageInstalled(activity, "com.autonavi.minimap"))) {
                    // Reached when com.autonavi.minimap is installed and either package was
                    // chosen, so a missing com.baidu.BaiduMap still gets a route here.
                    openAmapNavi(position, savedPosition);
                } else {
                    // Reached for any other package name, or when com.autonavi.minimap is chosen
                    // but not installed; both cases open its market page.
                    ToastUtil2.show(activity, activity.getString(R.string.navi_download_map_notice));
                    Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                    } else {
                        ToastUtil2.show(activity, activity.getString(R.string.navi_download_map_error));
                    }
                }
            }
        }, activity.getString(R.string.map_navi_describtion), name);
        naviDialog.show();
    }

    /**
     * 开启百度地图
     *
     * @param dst    终点位置
     * @param origin 起点位置
     */
    private void openBaiduNavi(LatLng dst, LatLng origin) {
        if (dst == null || origin == null) {
            ToastUtil2.show(activity, activity.getString(R.string.navi_no_position));
            return;
        }
        // Both points are converted with MapHelper.transformCoordinate before use; the
        // com.autonavi.minimap launcher sends raw coordinates.
        double[] position = MapHelper.transformCoordinate(dst.latitude, dst.longitude);
        double[] current = MapHelper.transformCoordinate(origin.latitude, origin.longitude);
        try {
            // Intent.getIntent parses the intent: URI, whose trailing part sets the scheme and
            // package; mode=walking asks for a walking route, and the two name labels are fixed
            // strings.
            Intent intent = Intent.getIntent("intent://map/direction?" +
                    "origin=latlng:" + current[0] + "," + current[1] + "|name:\u6211\u7684\u4f4d\u7f6e&" +
                    "destination=latlng:" + position[0] + "," + position[1] + "|name:\u7ec8\u70b9&" +
                    "mode=walking&" +
                    "region=" + region + "&" +
                    "src=\u5b89\u5168\u624b\u8868#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            // The activity starts only if it resolves; a parse failure is printed, with no message
            // to the user.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启高德导航
     *
     * @param position 终点位置
     * @param current  起点位置
     */
    private void openAmapNavi(LatLng position, LatLng current) {
        if (position == null || current == null) {
            ToastUtil2.show(activity, activity.getString(R.string.navi_no_position));
            return;
        }

        // Coordinates are sent unconverted, latitude first and then longitude, for both start and
        // destination.
        String souLatLng = "slat=" + current.latitude + "&slon=" + current.longitude + "&sname=\u5f53\u524d\u4f4d\u7f6e";
        String desLatLng = "dlat=" + position.latitude + "&dlon=" + position.longitude + "&dname=\u7ec8\u70b9\u4f4d\u7f6e";

        try {
            Intent navi_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://" +
                    "route?sourceApplication=\u5b89\u5168\u624b\u8868&" + souLatLng + "&" + desLatLng +
                    "&dev=0&m=2&t=0"));
            // Setting the package keeps the route from opening in any other app that handles the
            // androidamap scheme.
            navi_intent.setPackage("com.autonavi.minimap");
            if (navi_intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(navi_intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
