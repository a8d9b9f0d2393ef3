/*
 * Shows a four-column picker of shortcuts and reports the chosen one to a listener. The
 * constructor sets up the grid and hands this Runnable to AppExecutor. run then builds the items
 * list off the main thread in a fixed order: built-in actions and hard-coded third-party entries,
 * then activities that handle ACTION_CREATE_SHORTCUT, then static shortcuts declared in installed
 * apps' android.app.shortcuts metadata. It then posts itself back so its main-thread branch can
 * give the list to the adapter. Items of type -1 act as section headers that ShortcutSpanLookup
 * stretches across the row. Clicking a type 5 item starts that app's shortcut-creation activity
 * and leaves the result to ShortcutResultListener; any other type is reported at once and the menu
 * closes.
 */
package com.example.negativeonescreen.pro;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ShortcutMenu extends PickerBaseDialog implements View.OnClickListener, Runnable {

    /**
     * Taken from the application context and used by both loaders, which run on the worker pass of
     * run.
     */
    private PackageManager packageManager;
    private ShortcutAdapter adapter;
    /**
     * Null until the worker pass of run fills it; package-private so ShortcutSpanLookup can read
     * it, and handed to the adapter only on the main thread once it is complete.
     */
    List<ShortcutItem> items;

    /**
     * Package-private because ShortcutResultListener reads it directly; when null, onClick still
     * dismisses the menu for non-5 items but nothing is reported.
     */
    OnShortcutSelectedListener listener;

    public ShortcutMenu(Context context) {
        super(context);
        packageManager = context.getApplicationContext().getPackageManager();
        // Four columns; ShortcutSpanLookup returns 4 for header rows so each header fills a whole
        // row, while every other item takes one cell.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        layoutManager.setSpanSizeLookup(new ShortcutSpanLookup(this));
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ShortcutAdapter(this);
        recyclerView.setAdapter(adapter);
        // Starts the load; the adapter gets its items only when run comes back on the main thread,
        // which is also where hideLoading is called.
        AppExecutor.getInstance().execute(this);
    }

    /**
     * Adds a header and then one item per declared static shortcut. It asks for every activity
     * matching the MAIN action with its meta-data, and parses each activity that carries an
     * android.app.shortcuts XML resource with that app's own Resources, because the label and icon
     * attributes are resource ids in the declaring package.
     */
    private void loadAppShortcuts() {
        // The header is added before the try, so it stays even if no app declares shortcuts or the
        // scan fails.
        items.add(new ShortcutItem(-1, "静态ShortCut"));
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_META_DATA);
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    ResolveInfo info = list.get(i);
                    XmlResourceParser xmlResourceParser = info.activityInfo.loadXmlMetaData(packageManager, "android.app.shortcuts");
                    if (xmlResourceParser != null) {
                        try {
                            parseShortcuts(xmlResourceParser, packageManager.getResourcesForApplication(info.activityInfo.packageName), info.activityInfo.packageName);
                        } finally {
                            // Closed in finally so a parse error still releases the parser before
                            // the outer catch runs.
                            xmlResourceParser.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as one from getResourcesForApplication or an unresolvable label,
            // ends the scan for all remaining activities; items already added are kept.
            e.printStackTrace();
        }
    }

    /**
     * Adds a header and one type 5 item per activity that answers ACTION_CREATE_SHORTCUT, passing
     * its label, activity class name and package; onClick later rebuilds a component from the
     * item's packageName and data to start that activity.
     */
    private void loadSystemShortcuts() {
        items.add(new ShortcutItem(-1, "系统快捷方式"));
        Intent shortcutIntent = new Intent();
        shortcutIntent.setAction(Intent.ACTION_CREATE_SHORTCUT);
        List<ResolveInfo> filterList = packageManager.queryIntentActivities(shortcutIntent, 0);
        for (int i = 0; i < filterList.size(); i++) {
            ResolveInfo resolveInfo = filterList.get(i);
            items.add(new ShortcutItem(5, resolveInfo.loadLabel(packageManager).toString(), resolveInfo.activityInfo.name, resolveInfo.activityInfo.packageName));
        }
    }

    /**
     * Walks the shortcuts XML and adds one ShortcutItem when each </shortcut> closes. Its data is
     * the intent serialized with toUri(0) when </intent> closes (the next <intent> starts from an
     * empty one), and stays null if the shortcut has no <intent>. The caller closes the parser.
     */
    private void parseShortcuts(XmlResourceParser parser, Resources res, String pkgName) throws IOException, XmlPullParserException {
        ShortcutItem shortcutItem = new ShortcutItem();
        Intent intent = new Intent();
        int event = parser.getEventType();
        // Pending halves of a component or an extra; each pair is applied once both halves have
        // been seen and is then cleared.
        String targetPackage = null, targetClass = null, key = null, value = null;
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG: {
                    switch (parser.getName()) {
                        case "shortcut":
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                switch (parser.getAttributeName(i)) {
                                    case "shortcutLongLabel":
                                        // getAttributeResourceValue returns the default 0 when the
                                        // label is a literal string rather than a reference;
                                        // getString(0) then throws Resources.NotFoundException,
                                        // which loadAppShortcuts catches. Only the long label is
                                        // read.
                                        shortcutItem.name = res.getString(parser.getAttributeResourceValue(i, 0));
                                        break;
                                    case "icon":
                                        // Stores the icon as a text reference rather than a
                                        // Drawable: package com.a with icon id 2131230720 gives
                                        // "id/com.a/2131230720".
                                        shortcutItem.iconName = "id/" + pkgName + "/" + parser.getAttributeResourceValue(i, 0);
                                        break;
                                }
                            }
                            break;
                        case "intent":
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                switch (parser.getAttributeName(i)) {
                                    case "targetPackage":
                                        targetPackage = parser.getAttributeValue(i);
                                        break;
                                    case "targetClass":
                                        targetClass = parser.getAttributeValue(i);
                                        break;
                                    case "action":
                                        intent.setAction(parser.getAttributeValue(i));
                                        break;
                                    case "data":
                                        intent.setData(Uri.parse(parser.getAttributeValue(i)));
                                        break;
                                    case "mimeType":
                                        // Reuses whatever data is already set; Intent.setData
                                        // clears any type, so a mimeType takes effect only when it
                                        // comes after the data attribute.
                                        intent.setDataAndType(intent.getData(), parser.getAttributeValue(i));
                                        break;
                                }
                                // Checked after every attribute, so the component is set as soon
                                // as both targetPackage and targetClass have appeared, in either
                                // order.
                                if (targetPackage != null && targetClass != null) {
                                    intent.setClassName(targetPackage, targetClass);
                                    targetPackage = null;
                                    targetClass = null;
                                }
                            }
                            break;
                        case "extra":
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                switch (parser.getAttributeName(i)) {
                                    case "name":
                                        key = parser.getAttributeValue(i);
                                        break;
                                    case "value":
                                        value = parser.getAttributeValue(i);
                                        break;
                                }
                                if (key != null && value != null) {
                                    // Extras are always put as strings, since the attribute values
                                    // are never converted.
                                    intent.putExtra(key, value);
                                    key = null;
                                    value = null;
                                }
                            }
                            break;
                    }
                    break;
                }
                case XmlPullParser.END_TAG: {
                    switch (parser.getName()) {
                        case "intent":
                            // If a shortcut holds several intents, each one overwrites data and
                            // only the last one's URI is kept.
                            shortcutItem.data = intent.toUri(0);
                            // A fresh Intent keeps one intent's action, data and extras from
                            // carrying into the next.
                            intent = new Intent();
                            break;
                        case "shortcut":
                            // Added even when the shortcut had no intent or long label, leaving
                            // those fields as a new ShortcutItem has them.
                            items.add(shortcutItem);
                            shortcutItem = new ShortcutItem();
                            break;
                    }
                    break;
                }
            }
            // next() also steps past text and other events the switch ignores; the loop ends at
            // END_DOCUMENT.
            event = parser.next();
        }
    }

    @Override
    public final void onClick(View view) {
        // The cast assumes the clicked view's tag is a ShortcutItem.
        final ShortcutItem item = (ShortcutItem) view.getTag();
        // Any type other than 5 is complete as it stands and is reported immediately.
        if (item.type != 5) {
            if (listener != null) listener.onShortcutSelected(item);
            dismiss();
            return;
        }
        // For type 5 the creator activity must run first; its class name is read from data and its
        // package from packageName.
        Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT).setComponent(new ComponentName(item.packageName, item.data));
        // The handler is registered on the shared launcher before launching, so the creator's
        // result reaches ShortcutResultListener, which fills in the item.
        ActivityLauncher.getInstance().launchHelper = new ShortcutResultListener(this, item);
        ActivityLauncher.launchIntent(view.getContext(), intent, 0);
        // Hides the window holding the anchor while the creator runs; the menu is not dismissed
        // here, and ShortcutResultListener makes the window visible again on any result.
        anchorView.getRootView().setVisibility(View.GONE);
    }

    // Runs first on a worker thread to build the list, then again on the main thread to show it.
    @Override
    public final void run() {
        // Comparing threads tells the two passes apart, since one run method serves both.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Reached only after the worker pass has posted back, so items is complete; the list
            // is handed over by reference, not copied.
            adapter.items = items;
            adapter.notifyDataSetChanged();
            hideLoading();
            return;
        }
        // A new list on each worker pass; the main thread sees it only after the post below.
        items = new ArrayList<>();
        // Type -1 entries are section headers; the built-in actions that follow are told apart
        // only by their numeric type, which reaches the listener unchanged.
        items.add(new ShortcutItem(-1, "全局负一屏"));
        items.add(new ShortcutItem(7, "区域截屏"));
        items.add(new ShortcutItem(15, "系统截屏(9.0)"));
        items.add(new ShortcutItem(9, "全局护眼"));
        items.add(new ShortcutItem(10, "播放/暂停"));
        items.add(new ShortcutItem(11, "上一首"));
        items.add(new ShortcutItem(12, "下一首"));
        items.add(new ShortcutItem(13, "音量加"));
        items.add(new ShortcutItem(14, "音量减"));
        items.add(new ShortcutItem(16, "语音助手"));
        items.add(new ShortcutItem(17, "分屏"));
        // Fixed third-party sections follow: type 2 items are built with a URI and a target
        // package, types 3, 0 and 1 with an am start command line and a package, and the type 4
        // entry has no data.
        items.add(new ShortcutItem(-1, "支付宝"));
        items.add(new ShortcutItem(2, "扫一扫", "alipays://platformapi/startapp?saId=10000007", "com.eg.android.AlipayGphone"));
        items.add(new ShortcutItem(2, "付款码", "alipayqr://platformapi/startapp?saId=20000056", "com.eg.android.AlipayGphone"));
        items.add(new ShortcutItem(2, "收款码", "alipayqr://platformapi/startapp?saId=20000123", "com.eg.android.AlipayGphone"));
        items.add(new ShortcutItem(2, "转账", "alipayqr://platformapi/startapp?saId=20000221", "com.eg.android.AlipayGphone"));
        items.add(new ShortcutItem(2, "乘车码", "alipayqr://platformapi/startapp?saId=200011235", "com.eg.android.AlipayGphone"));
        items.add(new ShortcutItem(2, "花呗", "alipayqr://platformapi/startapp?saId=77700130", "com.eg.android.AlipayGphone"));
        items.add(new ShortcutItem(2, "余额宝", "alipayqr://platformapi/startapp?saId=20000032", "com.eg.android.AlipayGphone"));
        items.add(new ShortcutItem(2, "芝麻信用", "alipayqr://platformapi/startapp?saId=20000032", "com.eg.android.AlipayGphone"));
        items.add(new ShortcutItem(2, "蚂蚁森林", "alipayqr://platformapi/startapp?saId=60000002", "com.eg.android.AlipayGphone"));
        items.add(new ShortcutItem(2, "滴滴出行", "alipayqr://platformapi/startapp?saId=20000778", "com.eg.android.AlipayGphone"));
        items.add(new ShortcutItem(2, "红包", "alipayqr://platformapi/startapp?saId=88886666", "com.eg.android.AlipayGphone"));
        items.add(new ShortcutItem(2, "股票", "alipayqr://platformapi/startapp?saId=20000134", "com.eg.android.AlipayGphone"));
        items.add(new ShortcutItem(2, "生活缴费", "alipayqr://platformapi/startapp?saId=20000193", "com.eg.android.AlipayGphone"));
        items.add(new ShortcutItem(2, "手机充值", "alipayqr://platformapi/startapp?saId=10000003", "com.eg.android.AlipayGphone"));
        items.add(new ShortcutItem(2, "淘票票", "alipayqr://platformapi/startapp?saId=20000131", "com.eg.android.AlipayGphone"));
        items.add(new ShortcutItem(2, "查快递", "alipayqr://platformapi/startapp?saId=20000754", "com.eg.android.AlipayGphone"));
        items.add(new ShortcutItem(2, "还信用卡", "alipayqr://platformapi/startapp?saId=09999999", "com.eg.android.AlipayGphone"));
        items.add(new ShortcutItem(2, "卡包", "alipayqr://platformapi/startapp?saId=20000227", "com.eg.android.AlipayGphone"));
        items.add(new ShortcutItem(-1, "微信(Root)"));
        items.add(new ShortcutItem(4, "扫一扫", null, "com.tencent.mm"));
        items.add(new ShortcutItem(3, "付款码", "am start -n com.tencent.mm/com.tencent.mm.plugin.offline.ui.WalletOfflineCoinPurseUI", "com.tencent.mm"));
        items.add(new ShortcutItem(3, "收款码", "am start -n com.tencent.mm/com.tencent.mm.plugin.collect.ui.CollectMainUI", "com.tencent.mm"));
        items.add(new ShortcutItem(3, "钱包", "am start -n com.tencent.mm/com.tencent.mm.plugin.mall.ui.MallIndexUI", "com.tencent.mm"));
        items.add(new ShortcutItem(3, "零钱", "am start -n com.tencent.mm/com.tencent.mm.plugin.wallet.balance.ui.WalletBalanceManagerUI", "com.tencent.mm"));
        items.add(new ShortcutItem(3, "卡包", "am start -n com.tencent.mm/com.tencent.mm.plugin.card.ui.CardHomePageUI", "com.tencent.mm"));
        items.add(new ShortcutItem(3, "朋友圈", "am start -n com.tencent.mm/com.tencent.mm.plugin.sns.ui.SnsTimeLineUI", "com.tencent.mm"));
        items.add(new ShortcutItem(3, "搜索", "am start -n com.tencent.mm/com.tencent.mm.plugin.fts.ui.FTSMainUI", "com.tencent.mm"));
        items.add(new ShortcutItem(3, "收藏", "am start -n com.tencent.mm/com.tencent.mm.plugin.fav.ui.FavoriteIndexUI", "com.tencent.mm"));
        items.add(new ShortcutItem(3, "小程序", "am start -n com.tencent.mm/com.tencent.mm.plugin.appbrand.ui.AppBrandLauncherUI", "com.tencent.mm"));
        items.add(new ShortcutItem(3, "摇一摇", "am start -n com.tencent.mm/com.tencent.mm.plugin.shake.ui.ShakeReportUI", "com.tencent.mm"));
        items.add(new ShortcutItem(3, "公众号", "am start -n com.tencent.mm/com.tencent.mm.plugin.brandservice.ui.BrandServiceIndexUI", "com.tencent.mm"));
        items.add(new ShortcutItem(3, "订阅号", "am start -n com.tencent.mm/com.tencent.mm.ui.conversation.BizConversationUI", "com.tencent.mm"));
        items.add(new ShortcutItem(3, "添加朋友", "am start -n com.tencent.mm/com.tencent.mm.plugin.subapp.ui.pluginapp.AddMoreFriendsUI", "com.tencent.mm"));
        items.add(new ShortcutItem(3, "群聊", "am start -n com.tencent.mm/com.tencent.mm.ui.contact.ChatroomContactUI", "com.tencent.mm"));
        items.add(new ShortcutItem(3, "面对面建群", "am start -n com.tencent.mm/com.tencent.mm.plugin.pwdgroup.ui.FacingCreateChatRoomAllInOneUI", "com.tencent.mm"));
        items.add(new ShortcutItem(-1, "酷安(Root)"));
        items.add(new ShortcutItem(0, "我的酷图", "am start -n com.coolapk.market/com.coolapk.market.view.user.UserPictureListActivity", "com.coolapk.market"));
        items.add(new ShortcutItem(0, "搜索", "am start -n com.coolapk.market/com.coolapk.market.view.search.SuperSearchActivity", "com.coolapk.market"));
        items.add(new ShortcutItem(0, "扫一扫", "am start -n com.coolapk.market/com.coolapk.market.view.photo.QRCodeActivity", "com.coolapk.market"));
        items.add(new ShortcutItem(0, "应用管理", "am start -n com.coolapk.market/com.coolapk.market.view.appmanager.AppManagerActivity", "com.coolapk.market"));
        items.add(new ShortcutItem(0, "浏览历史", "am start -n com.coolapk.market/com.coolapk.market.view.user.UserHistoryListActivity", "com.coolapk.market"));
        items.add(new ShortcutItem(0, "提问", "am start -n com.coolapk.market/com.coolapk.market.view.feedv8.QuestionTitleActivity", "com.coolapk.market"));
        items.add(new ShortcutItem(0, "我的关注", "am start -n com.coolapk.market/com.coolapk.market.view.user.UserFollowAppActivity", "com.coolapk.market"));
        items.add(new ShortcutItem(0, "@我的动态", "am start -n com.coolapk.market/com.coolapk.market.view.notification.NotificationActivity", "com.coolapk.market"));
        items.add(new ShortcutItem(0, "我的应用集", "am start -n com.coolapk.market/com.coolapk.market.view.album.UserAlbumListActivity", "com.coolapk.market"));
        items.add(new ShortcutItem(0, "我的收藏", "am start -n com.coolapk.market/com.coolapk.market.view.collection.FavoriteActivity", "com.coolapk.market"));

        items.add(new ShortcutItem(-1, "网易云音乐(Root)"));
        items.add(new ShortcutItem(1, "听歌识曲", "am start -n com.netease.cloudmusic/com.netease.cloudmusic.activity.IdentifyActivity", "com.netease.cloudmusic"));
        items.add(new ShortcutItem(1, "搜索", "am start -n com.netease.cloudmusic/com.netease.cloudmusic.activity.SearchActivity", "com.netease.cloudmusic"));
        items.add(new ShortcutItem(1, "每日歌曲推荐", "am start -n com.netease.cloudmusic/com.netease.cloudmusic.activity.DailyRcmdMusicActivity", "com.netease.cloudmusic"));
        items.add(new ShortcutItem(1, "私人FM", "am start -n com.netease.cloudmusic/com.netease.cloudmusic.activity.PlayerRadioActivity", "com.netease.cloudmusic"));
        items.add(new ShortcutItem(1, "最近播放", "am start -n com.netease.cloudmusic/com.netease.cloudmusic.activity.MyRecentMusicActivity", "com.netease.cloudmusic"));
        items.add(new ShortcutItem(1, "本地音乐", "am start -n com.netease.cloudmusic/com.netease.cloudmusic.activity.ScanMusicActivity", "com.netease.cloudmusic"));
        items.add(new ShortcutItem(1, "音乐云盘", "am start -n com.netease.cloudmusic/com.netease.cloudmusic.activity.MyPrivateCloudActivity", "com.netease.cloudmusic"));
        items.add(new ShortcutItem(1, "歌手分类", "am start -n com.netease.cloudmusic/com.netease.cloudmusic.activity.ArtistCategoryActivity", "com.netease.cloudmusic"));
        items.add(new ShortcutItem(1, "音乐达人", "am start -n com.netease.cloudmusic/com.netease.cloudmusic.activity.PlayListExpertListActivity", "com.netease.cloudmusic"));
        items.add(new ShortcutItem(1, "更多话题", "am start -n com.netease.cloudmusic/com.netease.cloudmusic.activity.TrackActivitySearchActivity", "com.netease.cloudmusic"));
        items.add(new ShortcutItem(1, "我的消息", "am start -n com.netease.cloudmusic/com.netease.cloudmusic.activity.MessageActivity", "com.netease.cloudmusic"));
        items.add(new ShortcutItem(1, "歌手排行榜", "am start -n com.netease.cloudmusic/com.netease.cloudmusic.activity.ArtistBillboardActivity", "com.netease.cloudmusic"));

        // This order fixes what the user sees: creator activities come after the fixed list, and
        // app static shortcuts come last.
        loadSystemShortcuts();
        loadAppShortcuts();
        // Posts this Runnable back so the next run sees the main thread and publishes the list;
        // without it the adapter would stay empty and the loading state would stay up.
        AppExecutor.getInstance().post(this);
    }
}
