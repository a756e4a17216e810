/*
 * Maps a numeric module type to the ServiceView class that renders it. When mView is non-null the
 * view is built around that existing root; otherwise it is built from the context, so the class
 * creates its own layout. Several types share one class, and some of those classes receive
 * viewType so they can tell their types apart. Any type without a case falls through to
 * ServiceDummyView.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.view.View;

public class ServiceViewFactory {
    /**
     * The private constructor leaves the static instanceView as the only entry point.
     */
    private ServiceViewFactory(){}

    /**
     * Called with an existing root to rebind it, or with a null mView to create a new module.
     * context is used on every null-mView path, and also by the default branch even when mView is
     * set.
     */
    public static ServiceView instanceView(Context context, View mView, int viewType, String from) {
        // Because view is final and not initialised, every path must assign it exactly once, so a
        // new case that forgets to assign it will not compile.
        final ServiceView view;
        switch (viewType) {
            // Types 1, 4 and 21 all build ServiceGridView, and setRestricted receives true only
            // for type 1.
            case 1:
            case 4:
            case 21:
                if (null != mView) {
                    view = new ServiceGridView(mView, from);
                } else {
                    view = new ServiceGridView(context, from);
                }
                ((ServiceGridView) view).setRestricted(viewType == 1);
                break;
            // ServiceHorizontalView receives viewType because type 34 builds the same class, and
            // the argument is the only thing that separates the two.
            case 2:
                if (null != mView) {
                    view = new ServiceHorizontalView(mView, from, viewType);
                } else {
                    view = new ServiceHorizontalView(context, from, viewType);
                }
                break;
            // PayServiceGroupView is the only class here that is built without the from argument.
            case 3:
                if (null != mView) {
                    view = new PayServiceGroupView(mView);
                } else {
                    view = new PayServiceGroupView(context);
                }
                break;
            case 5:
                if (null != mView) {
                    view = new ServiceImageGroupView(mView, from);
                } else {
                    view = new ServiceImageGroupView(context, from);
                }
                break;
            case 6:
                if (null != mView) {
                    view = new ServiceGridSevenOneView(mView, from);
                } else {
                    view = new ServiceGridSevenOneView(context, from);
                }
                break;
            case 7:
                if (null != mView) {
                    view = new ServiceDetailGroupView(mView, from);
                } else {
                    view = new ServiceDetailGroupView(context, from);
                }
                break;
            // Types 8 and 9 share WeatherNotificationView, which is given viewType to tell them
            // apart.
            case 8:
            case 9:
                if (null != mView) {
                    view = new WeatherNotificationView(mView, from, viewType);
                } else {
                    view = new WeatherNotificationView(context, from, viewType);
                }
                break;
            case 10:
                if (null != mView) {
                    view = new ServicePaymentView(mView, from);
                } else {
                    view = new ServicePaymentView(context, from);
                }
                break;
            // Types 11 to 14 all build ServiceActiveView without passing viewType, so nothing from
            // this method distinguishes them.
            case 11:
            case 12:
            case 13:
            case 14:
                if (null != mView) {
                    view = new ServiceActiveView(mView, from);
                } else {
                    view = new ServiceActiveView(context, from);
                }
                break;
            case 15:
                if (null != mView) {
                    view = new ServiceCarouselView(mView, from);
                } else {
                    view = new ServiceCarouselView(context, from);
                }
                break;
            case 16:
                if (null != mView) {
                    view = new ServiceStrengthView(mView, from);
                } else {
                    view = new ServiceStrengthView(context, from);
                }
                break;
            // Type 17 is the default viewType that ServiceWeatherView.Params reports.
            case 17:
                if (null != mView) {
                    view = new ServiceWeatherView(mView, from);
                } else {
                    view = new ServiceWeatherView(context, from);
                }
                break;
            case 18:
                if (null != mView) {
                    view = new DoubleServiceGroupView(mView, from);
                } else {
                    view = new DoubleServiceGroupView(context, from);
                }
                break;
            case 19:
                if (null != mView) {
                    view = new ServiceNotificationGroupView(mView, from);
                } else {
                    view = new ServiceNotificationGroupView(context, from);
                }
                break;
            case 20:
                if (null != mView) {
                    view = new ServiceMyselfView(mView, from);
                } else {
                    view = new ServiceMyselfView(context, from);
                }
                break;
            case 22://证件信息展示
                if (null != mView) {
                    view = new ServiceCredentialView(mView, from);
                } else {
                    view = new ServiceCredentialView(context, from);
                }
                break;
            case 23:
                if (null != mView) {
                    view = new ServiceMessageGroupView(mView, from);
                } else {
                    view = new ServiceMessageGroupView(context, from);
                }
                break;
            // Types 24 and 26 share DoubleServiceDescGroupView, and no viewType is passed.
            case 24:
            case 26:
                if (null != mView) {
                    view = new DoubleServiceDescGroupView(mView, from);
                } else {
                    view = new DoubleServiceDescGroupView(context, from);
                }
                break;
            case 25:
                if (null != mView) {
                    view = new TopImageServiceGroupView(mView, from);
                } else {
                    view = new TopImageServiceGroupView(context, from);
                }
                break;
            case 27:
                if (null != mView) {
                    view = new ServiceOrderGroupView(mView, from);
                } else {
                    view = new ServiceOrderGroupView(context, from);
                }
                break;
            case 28:
                if (null != mView) {
                    view = new ServiceMultiLineOneView(mView, from);
                } else {
                    view = new ServiceMultiLineOneView(context, from);
                }
                break;
            case 29:
                if (null != mView) {
                    view = new ServiceStarGroupView(mView, from);
                } else {
                    view = new ServiceStarGroupView(context, from);
                }
                break;
            case 30:
                if (null != mView) {
                    view = new ServiceSlideGridView(mView, from);
                } else {
                    view = new ServiceSlideGridView(context, from);
                }
                break;
            // Type 31 matches the style returned by ServiceUGCRankView.Params.
            case 31:
                if (null != mView) {
                    view = new ServiceUGCRankView(mView, from);
                } else {
                    view = new ServiceUGCRankView(context, from);
                }
                break;
            case 32:
                if (null != mView) {
                    view = new ServiceUGCListView(mView, from);
                } else {
                    view = new ServiceUGCListView(context, from);
                }
                break;
            case 33:
                if (null != mView) {
                    view = new com.zalneno.smw.service.module.ServiceWebView(mView, from);
                } else {
                    view = new com.zalneno.smw.service.module.ServiceWebView(context, from);
                }
                break;
            // This builds the same class as type 2, with viewType 34 passed on.
            case 34://城市图文模板（新）
                if (null != mView) {
                    view = new ServiceHorizontalView(mView, from, viewType);
                } else {
                    view = new ServiceHorizontalView(context, from, viewType);
                }
                break;
            case 35://天气生活(新)
                if (null != mView) {
                    view = new ServiceNewWeatherView(mView, from);
                } else {
                    view = new ServiceNewWeatherView(context, from);
                }
                break;
            // ServiceWeatherTrafficView reads its data as ServiceNewWeatherView.Params, so the
            // data for this type must have that class.
            case 36://天气限行模板
                if (null != mView) {
                    view = new ServiceWeatherTrafficView(mView, from);
                } else {
                    view = new ServiceWeatherTrafficView(context, from);
                }
                break;
            case 37://自定义布局
                if (null != mView) {
                    view = new ServiceCustomGridView(mView, from);
                } else {
                    view = new ServiceCustomGridView(context, from);
                }
                break;
            // After 38 the numbering skips to 40 and then to 50, so types 39 and 41 to 49 reach
            // the default branch.
            case 38:
                if (null != mView) {
                    view = new CityBannerView(mView, from);
                } else {
                    view = new CityBannerView(context, from);
                }
                break;
            case 40:
                if (null != mView) {
                    view = new AGraphTemplateOne(mView, from);
                } else {
                    view = new AGraphTemplateOne(context, from);
                }
                break;
            case 50:
                if (null != mView) {
                    view = new OneRowTemplate(mView, from);
                } else {
                    view = new OneRowTemplate(context, from);
                }
                break;
            case 51:
                if (null != mView) {
                    view = new NewCityBannerView(mView, from);
                } else {
                    view = new NewCityBannerView(context, from);
                }
                break;
            case 52://新服务(部门-服务-指定服务)入口
                if (null != mView) {
                    view = new NewServiceGridView(mView, from);
                } else {
                    view = new NewServiceGridView(context, from);
                }
                break;
            // From here on the branches test null == mView first; the outcome is the same as in
            // the earlier cases.
            case 53:
                if (null == mView) {
                    view = new TwoNotificationBar(context, from);
                } else {
                    view = new TwoNotificationBar(mView, from);
                }
                break;
            case 54://新闻列表
                if (null == mView) {
                    view = new NewsOptimization(context, from);
                } else {
                    view = new NewsOptimization(mView, from);
                }
                break;
            case 55://新首页轮播
                if (null == mView) {
                    view = new ServiceNewCarouselView(context, from);
                } else {
                    view = new ServiceNewCarouselView(mView, from);
                }
                break;
            case 56:
                if (null == mView) {
                    view = new ServiceTopicServiceView(context, from);
                } else {
                    view = new ServiceTopicServiceView(mView, from);
                }
                break;
            // Types 57 and 59 to 61 have no case and reach the default branch.
            case 58://北京发现定制天气
                if (null == mView) {
                    view = new ServiceBeiJingWeatherView(context, from);
                } else {
                    view = new ServiceBeiJingWeatherView(mView, from);
                }
                break;
            case 62://北京首页顶部
                if (null == mView) {
                    view = new BeijingNewTopView(context, from);
                } else {
                    view = new BeijingNewTopView(mView, from);
                }
                break;
            // ServiceHorizontalViewCircle also receives viewType, as ServiceHorizontalView does.
            case 63:
                if (null == mView) {
                    view = new ServiceHorizontalViewCircle(context, from, viewType);
                } else {
                    view = new ServiceHorizontalViewCircle(mView, from, viewType);
                }
                break;
            case 64:
                if (null == mView) {
                    view = new ServiceListView(context, from);
                } else {
                    view = new ServiceListView(mView, from);
                }
                break;
            case 65:
                if (null == mView) {
                    view = new FirstVideoView(context, from);
                } else {
                    view = new FirstVideoView(mView, from);
                }
                break;
            case 66:
                if (null == mView) {
                    view = new BJNewsTabListView(context, from);
                } else {
                    view = new BJNewsTabListView(mView, from);
                }
                break;
            // Types 2000 to 2002 form a separate range from the module types 1 to 66 above.
            case 2000:
                if (null != mView) {
                    view = new ServiceImageView(mView, from);
                } else {
                    view = new ServiceImageView(context, from);
                }
                break;
            case 2001:
                if (null != mView) {
                    view = new ServiceImageView2(mView, from);
                } else {
                    view = new ServiceImageView2(context, from);
                }
                break;
            case 2002:
                if (null != mView) {
                    view = new ServiceNotificationView(mView, from);
                } else {
                    view = new ServiceNotificationView(context, from);
                }
                break;
            // The fallback ignores mView and always builds a new ServiceDummyView from the
            // context, so a passed root is not reused for an unknown type; type 39, for example,
            // ends here.
            default:
                view = new ServiceDummyView(context,from);
        }
        return view;
    }
}
