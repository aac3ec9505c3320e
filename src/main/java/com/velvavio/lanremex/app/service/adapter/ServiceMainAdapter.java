/*
 * Drives a list of service content: row 0 is an auto-rotating banner pager built from the DocBanVo
 * list at mData index 0, row 1 is a fixed five-entry channel grid, the middle rows show
 * GoodsBusCusVo entries from mData index 1 onward, and the last row is a plain footer.
 * getItemViewType picks each row's type from its position and from whether the goods entry has an
 * id, and getView inflates and binds the row to match. The banner ImageViews in mNewsImages are
 * shared between this adapter and the inner MyPagerAdapter. notifyDataSetChanged rebuilds them and
 * restarts the switchTask rotation on mHandler. A goods row's buy button posts a one-item order
 * and opens the order confirmation screen.
 */
package com.velvavio.lanremex.app.service.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.http.ExecutionResult;
import com.velvavio.lanremex.app.basic.http.JSONObjectExecutionResult;
import com.velvavio.lanremex.app.basic.http.MyHttpClient;
import com.velvavio.lanremex.app.basic.http.MyJsonHttpResponseHandler;
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.basic.util.JsonUtil;
import com.velvavio.lanremex.app.basic.util.MyGridView;
import com.velvavio.lanremex.app.basic.util.StringUtil;
import com.velvavio.lanremex.app.basic.view.AdViewPager;
import com.velvavio.lanremex.app.basic.view.CustomProgressDialog;
import com.velvavio.lanremex.app.basic.view.ViewPagerScroller;
import com.velvavio.lanremex.app.community.adapter.ChannelGridAdapter;
import com.velvavio.lanremex.app.community.adapter.Options;
import com.velvavio.lanremex.app.community.entity.DocBanVo;
import com.velvavio.lanremex.app.me.activity.order.OrderConfirmActivity;
import com.velvavio.lanremex.app.me.vo.GoodsCarGoodsVo;
import com.velvavio.lanremex.app.service.activity.ServiceChannelActivity;
import com.velvavio.lanremex.app.service.vo.GoodsBusCusVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

@SuppressLint("NewApi")
public class ServiceMainAdapter extends BaseAdapter {

    /**
     * Row types returned by getItemViewType; their values run from 0 to 4, which keeps them inside
     * the 5 types reported by getViewTypeCount, as the list's view recycler requires.
     */
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    final int TYPE_3 = 2;
    final int TYPE_4 = 3;
    final int TYPE_5 = 4;

    // 头图
    private View pagerView;
    /**
     * One ImageView per banner, in the order of the DocBanVo list at mData index 0. MyPagerAdapter
     * shows these exact views, so this list is cleared and refilled rather than replaced.
     */
    private ArrayList<ImageView> mNewsImages;
    private MyPagerAdapter pagerAdapter;

    private Activity mActivity;
    /**
     * Index 0 holds an ArrayList of DocBanVo, or null, for the banner; every later element is cast
     * to GoodsBusCusVo.
     */
    private ArrayList<Object> mData;
    /**
     * Shown when a buy request starts and dismissed in both the success and failure branches of
     * its response.
     */
    private CustomProgressDialog dialog;

    /**
     * mData must hold at least one element, because initPager reads index 0. The image list and
     * pager adapter are created before initPager, which fills the list and attaches the adapter.
     */
    public ServiceMainAdapter(Activity mainActivity, ArrayList<Object> mData) {
        super();
        this.mActivity = mainActivity;
        this.mData = mData;
        this.mNewsImages = new ArrayList<ImageView>();
        this.pagerAdapter = new MyPagerAdapter();
        initPager();
        List<Integer> idList = new ArrayList<Integer>();
        idList.add(R.drawable.progress_loading_image_01);
        idList.add(R.drawable.progress_loading_image_02);
        dialog = new CustomProgressDialog(mActivity, "请稍后…", idList);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder2 holder2 = null;
        Holder3 holder3 = null;
        Holder4 holder4 = null;
        int type = getItemViewType(position);
        Log.i("postition", String.valueOf(position));
        if (convertView == null) {
            Log.i("mChildCount", String.valueOf(type));
            // Position 0 returns the single pagerView built in initPager, so the banner is never
            // inflated per row and carries no holder.
            switch (type) {
                case TYPE_1:
                    return pagerView;
                case TYPE_2:
                    holder2 = new Holder2();
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_item_service_main_gd, null);
                    holder2.gridChannel = (MyGridView) convertView.findViewById(R.id.gridChannel);
                    // Grid contents and click handling are set only here, when the row is
                    // inflated; a recycled grid row keeps them, so the TYPE_2 binding case below
                    // has nothing to do.
                    initGrid(holder2);
                    convertView.setTag(holder2);
                    break;
                case TYPE_3:
                    holder3 = new Holder3();
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_item_service_main_pt, null);
                    holder3.image = (ImageView) convertView.findViewById(R.id.image);
                    holder3.text = (TextView) convertView.findViewById(R.id.text);
                    convertView.setTag(holder3);
                    break;
                case TYPE_4:
                    holder4 = new Holder4();
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_item_service, null);
                    holder4.image = (ImageView) convertView.findViewById(R.id.service_pic);
                    holder4.title = (TextView) convertView.findViewById(R.id.service_title);
                    holder4.cp = (TextView) convertView.findViewById(R.id.service_cp);
                    holder4.price = (TextView) convertView.findViewById(R.id.service_price);
                    holder4.mprice = (TextView) convertView.findViewById(R.id.service_mprice);
                    holder4.buy = (TextView) convertView.findViewById(R.id.service_buy);
                    holder4.service_mlb = (TextView) convertView.findViewById(R.id.service_mlb);
                    convertView.setTag(holder4);
                    break;
                case TYPE_5:
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.view, null);
                    break;
            }
        }
        else {
            // Recycled rows carry the holder set as their tag at inflation; the recycler hands
            // back only a view of the same type, so the cast matches.
            switch (type) {
                case TYPE_1:
                    break;
                case TYPE_2:
                    holder2 = (Holder2) convertView.getTag();
                    break;
                case TYPE_3:
                    holder3 = (Holder3) convertView.getTag();
                    break;
                case TYPE_4:
                    holder4 = (Holder4) convertView.getTag();
                    break;
                case TYPE_5:
                    break;
            }
        }

        switch (type) {
            case TYPE_1:
                break;
            case TYPE_2:
                break;
            case TYPE_3:
                if (holder3 != null) {
                    // Rows without an id are static entries whose picpath holds a drawable
                    // resource id as decimal text. The data index is position minus 1 because
                    // position 1 is the grid, so position 2 reads mData index 1.
                    holder3.image.setBackground(mActivity.getResources().getDrawable(Integer.parseInt(((GoodsBusCusVo)mData.get(position-1)).getPicpath())));
                    holder3.text.setText(((GoodsBusCusVo)mData.get(position-1)).getTitle());
                }
                break;
            case TYPE_4:
                if (holder4 != null) {
                    final GoodsBusCusVo detailVo = (GoodsBusCusVo) mData.get(position - 1);
                    if (detailVo.getPicpath() != null && !"".equals(detailVo.getPicpath())) {
                        DisplayImageOptions options = Options.getListOptions();
                        ImageLoader.getInstance().displayImage(detailVo.getPicpath(), holder4.image, options);
                        // The ratio is applied as width over height to fit the image in a 100dp
                        // box. With density 2 and ratio 2 the size is 200 by 100 pixels, centered
                        // vertically; with ratio 0.5 it is 100 by 200, centered horizontally.
                        Double db = Double.valueOf(StringUtil.getWhrate(detailVo.getPicpath()));
                        DisplayMetrics dm = new DisplayMetrics();
                        mActivity.getWindowManager()
                                .getDefaultDisplay().getMetrics(dm);
                        if (db > 1) {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (100 * dm.density), (int) (100 * dm.density / db));
                            params.addRule(RelativeLayout.CENTER_VERTICAL);
                            holder4.image.setLayoutParams(params);
                        } else {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (100 * dm.density * db), (int) (100 * dm.density));
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            holder4.image.setLayoutParams(params);
                        }
                    } else {
                        ImageLoader.getInstance().displayImage(null, holder4.image);// 没有图片：取消重用行上一条的图片
                    }
                    holder4.title.setText(detailVo.getTitle());
                    holder4.cp.setText(detailVo.getName());
                    // Two decimals with grouping: 1234.5 shows as 1,234.50 and 0 as 0.00.
                    DecimalFormat df = new DecimalFormat("#,##0.00");
                    holder4.price.setText(df.format(detailVo.getPrice()));
                    holder4.mprice.setText(df.format(detailVo.getMarketprice()));
                    holder4.mprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                    holder4.service_mlb.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    // A new listener is set on every bind, replacing the one from whatever item
                    // this recycled row showed before, so detailVo always matches the visible row.
                    holder4.buy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click acts only while ClickUtil.processFlag is true;
                            // setProcessFlag and getTime are called before the request is built.
                            if(ClickUtil.processFlag) {
                                ClickUtil.setProcessFlag();
                                ClickUtil.getTime();
                                dialog.show();
                                final RequestParams params = new RequestParams();
                                params.put("sysType", "android");
                                params.put("opUserId", Application.app.getUserVo().get_id());
                                params.put("userId", Application.app.getUserVo().get_id());
                                params.put("supplierId", detailVo.getMerchantId());
                                // The order holds exactly one goods entry with quantity 1 and
                                // style 2, copying the price, titles, picture and supplier from
                                // the row. It is sent as JSON under goodsList.
                                GoodsCarGoodsVo vo = new GoodsCarGoodsVo();
                                vo.setGoodsId(detailVo.get_id());
                                vo.set_id(detailVo.get_id());
                                vo.setBuyNum(1);
                                vo.setStyle((byte) 2);
                                vo.setGoodsPrice(detailVo.getPrice());
                                vo.setGoodsTitle(detailVo.getTitle());
                                vo.setMarketPrice(detailVo.getMarketprice());
                                vo.setName(detailVo.getName());
                                vo.setPicMainPath(detailVo.getPicpath());
                                vo.setSupplierId(detailVo.getMerchantId());
                                List<GoodsCarGoodsVo> list = new ArrayList<GoodsCarGoodsVo>();
                                list.add(vo);
                                try {
                                    params.put("goodsList",  JsonUtil.beanToJson(list));
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                // On success the raw data string goes into Application.objMap
                                // under orderData, and the confirmation activity is started
                                // without extras. On failure the dialog closes and the server
                                // message is shown as a toast.
                                MyHttpClient.getDefault().post("/cus/goodsCar/v1/buy", params, new MyJsonHttpResponseHandler() {
                                    @Override
                                    protected void onResponse(ExecutionResult result) {
                                        if (result.isSuccessed()) {
                                            JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) result;
                                            try {
                                                // Dismissing before reading data means a
                                                // JSONException still leaves the dialog closed,
                                                // though no screen is opened.
                                                dialog.dismiss();
                                                String data = jsonResult.getJsonObject().getString("data");
                                                Application.objMap.put("orderData", data);
                                                Intent buy = new Intent(mActivity, OrderConfirmActivity.class);
                                                mActivity.startActivity(buy);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            dialog.dismiss();
                                            Toast.makeText(mActivity, result.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
                break;
            case TYPE_5:
                break;
        }
        return convertView;
    }

    private void initPager() {
        // Inflated once per adapter; getView returns this same view for position 0.
        pagerView = LayoutInflater.from(mActivity).inflate(R.layout.view_item_service_main_ad, null);
        AdViewPager vPager = (AdViewPager) pagerView.findViewById(R.id.adViewPager);
        ArrayList<DocBanVo> mDocBanVos = (ArrayList<DocBanVo>) mData.get(0);
        // A null banner list leaves mNewsImages empty, so the pager has no pages.
        if (mDocBanVos != null) {
            DisplayImageOptions options = Options.getListOptions();
            for (int i = 0; i < mDocBanVos.size(); i++) {
                ImageView iv = new ImageView(mActivity);
                ImageLoader.getInstance().displayImage(mDocBanVos.get(i).getLinkPicPath(), iv, options);
                mNewsImages.add(iv);
            }
        }

        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager()
                .getDefaultDisplay().getMetrics(dm);
        // Full screen width by two fifths of it; on a 1080-pixel-wide screen the pager is 1080 by
        // 432.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels,
                dm.widthPixels * 2 / 5); // 5 : 2
        vPager.setLayoutParams(params);
        vPager.setAdapter(pagerAdapter);

        // Replaces the pager's page-switch animation scroller, with its duration set to 2000.
        ViewPagerScroller scroller = new ViewPagerScroller(mActivity);
        scroller.setScrollDuration(2000);
        scroller.initViewPagerScroll(vPager);

        vPager.setCurrentItem(0);
        // Hands mHandler and switchTask to the pager. The rotation itself is first posted by this
        // adapter's notifyDataSetChanged, not here.
        vPager.setDocumentAdAdapter(mHandler, switchTask);
        vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrollStateChanged(int arg0) {
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageSelected(int arg0) {
            }

            //点击事件
            public void onClick(int arg0) {
                // Opens the banner's url with an ACTION_VIEW intent. Index arg0 reads the same
                // DocBanVo list the images came from, and a null or empty url does nothing.
                if(ClickUtil.processFlag) {
                    ClickUtil.setProcessFlag();
                    ClickUtil.getTime();
                    String url = ((ArrayList<DocBanVo>) mData.get(0)).get(arg0).getUrl();
                    if (url != null && url.length() > 0) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        mActivity.startActivity(intent);
                    }
                }
            }
        });

        // This is the pager adapter's own notify, which also primes its mChildCount; the list
        // adapter's override is not called here, so rotation does not start yet.
        pagerAdapter.notifyDataSetChanged();
    }

    private void initGrid(Holder2 holder) {
        // Icons and labels are paired by index in ChannelGridAdapter, so both lists must keep the
        // same order and length.
        ArrayList<Integer> mData_image = new ArrayList<Integer>();
        mData_image.add(R.drawable.ic_homepage_education);
        mData_image.add(R.drawable.ic_homepage_onlineconsult);
        mData_image.add(R.drawable.ic_homepage_maternityhotels);
        mData_image.add(R.drawable.ic_homepage_childphoto);
        mData_image.add(R.drawable.ic_homepage_childtravel);
        ArrayList<String> mData_text = new ArrayList<String>();
        mData_text.add("早教服务");
        mData_text.add("健康服务");
        mData_text.add("月子服务");
        mData_text.add("摄影服务");
        mData_text.add("旅游服务");
        ChannelGridAdapter adapter = new ChannelGridAdapter(mActivity.getApplicationContext(), mData_image, mData_text);
        holder.gridChannel.setAdapter(adapter);
        holder.gridChannel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(ClickUtil.processFlag) {
                    ClickUtil.setProcessFlag();
                    ClickUtil.getTime();
                    // Grid positions 0 to 4 each open ServiceChannelActivity; the branches differ
                    // only in moduleType, which is the position plus one.
                    if (position == 0) {
                        Intent intent = new Intent(mActivity, ServiceChannelActivity.class);
                        intent.putExtra("moduleType", "1");
                        mActivity.startActivity(intent);
                    } else if (position == 1) {
                        Intent intent = new Intent(mActivity, ServiceChannelActivity.class);
                        intent.putExtra("moduleType", "2");
                        mActivity.startActivity(intent);
                    } else if (position == 2) {
                        Intent intent = new Intent(mActivity, ServiceChannelActivity.class);
                        intent.putExtra("moduleType", "3");
                        mActivity.startActivity(intent);
                    } else if (position == 3) {
                        Intent intent = new Intent(mActivity, ServiceChannelActivity.class);
                        intent.putExtra("moduleType", "4");
                        mActivity.startActivity(intent);
                    } else if (position == 4) {
                        Intent intent = new Intent(mActivity, ServiceChannelActivity.class);
                        intent.putExtra("moduleType", "5");
                        mActivity.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public int getCount() {
        // Counts one row per mData element plus two more. Index 0 supplies the banner row and
        // indices 1 onward one goods row each, plus the grid row and the footer. With 4 elements
        // there are 6 rows: banner, grid, goods from indices 1 to 3, footer.
        return mData.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        // Positions 0 and 1 and the last position return newly created views, not the ones getView
        // shows; the other positions return mData at position minus 2.
        return position == 0 ?
                (new AdViewPager(mActivity)) : (position == 1 ?
                (new MyGridView(mActivity))
                : (position == getCount() - 1 ? (new View(mActivity)): mData.get(position - 2)));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The position is tested before the data, and the last position is checked before any
        // cast, so the footer never reads mData. A goods entry with a non-empty _id becomes a
        // purchasable row (TYPE_4); a null or empty _id marks a static picture-and-text row
        // (TYPE_3).
        if (position == 0) {
            return TYPE_1;
        }
        else if (position == 1) {
            return TYPE_2;
        }
        else if (position == getCount() - 1) {
            return TYPE_5;
        }
        else {
            if(((GoodsBusCusVo)mData.get(position-1)).get_id() != null
                    && !"".equals(((GoodsBusCusVo)mData.get(position-1)).get_id()))
                return TYPE_4;
            else
                return TYPE_3;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds every banner ImageView from mData index 0, so replacing that list in mData and
        // calling this refreshes the pager.
        mNewsImages.clear();
        ArrayList<DocBanVo> mDocBanVos = (ArrayList<DocBanVo>) mData.get(0);
        if (mDocBanVos != null) {
            DisplayImageOptions options = Options.getListOptions();
            for (int i = 0; i < mDocBanVos.size(); i++) {
                ImageView iv = new ImageView(mActivity);
                ImageLoader.getInstance().displayImage(mDocBanVos.get(i).getLinkPicPath(), iv, options);
                mNewsImages.add(iv);
            }

            // Removing before posting keeps a single pending switchTask however often this runs;
            // the first switch comes 3000 after the call.
            mHandler.removeCallbacks(switchTask);
            mHandler.postDelayed(switchTask, 3000);
        }
        // Both adapters are notified: the pager for the new images, the list for its rows.
        pagerAdapter.notifyDataSetChanged();
        super.notifyDataSetChanged();
    }

    /**
     * Holds the grid of the channel row.
     */
    public class Holder2 {
        public MyGridView gridChannel;
    }

    /**
     * Views of a static picture-and-text row.
     */
    public class Holder3 {
        public ImageView image;
        public TextView text;
    }

    /**
     * Views of a purchasable goods row; service_mlb gets the same strike-through as mprice.
     */
    public class Holder4 {
        public ImageView image;
        public TextView title;
        public TextView cp;
        public TextView price;
        public TextView mprice;
        public TextView buy;
        public TextView service_mlb;
    }

    /**
     * Pages are the ImageViews in mNewsImages. They are added by index and removed by object
     * identity in destroyItem, and isViewFromObject compares by identity.
     */
    class MyPagerAdapter extends PagerAdapter {
        /**
         * Number of upcoming getItemPosition calls that will answer POSITION_NONE; set to the page
         * count on each notify.
         */
        private int mChildCount = 0;
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (object);
        }

        @Override
        public int getCount() {
            return mNewsImages.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mNewsImages.get(position));
            // Tags each page with its index within mNewsImages.
            mNewsImages.get(position).setTag(position);
            return mNewsImages.get(position);
        }

        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            Log.i("mChildCount", String.valueOf(getCount()) + " 4");
            // After a notify, ViewPager asks about each current page. Answering POSITION_NONE for
            // up to mChildCount calls makes it drop and re-instantiate them, so the new ImageViews
            // replace the old ones. Once the count reaches zero, PagerAdapter's default answer
            // applies.
            if (mChildCount > 0) {
                Log.i("mChildCount", String.valueOf(mChildCount) + " 5");
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    /**
     * Bound to the looper of the thread that constructs the adapter; switchTask runs there.
     */
    Handler mHandler = new Handler();

    private Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            // Advances one page and wraps to 0 at or past the last banner index. With 3 banners,
            // page 1 goes to 2 and page 2 goes to 0. The task then reposts itself, so the loop
            // repeats every 3000 until its callbacks are removed.
            int page_id = ((AdViewPager) pagerView.findViewById(R.id.adViewPager)).getCurrentItem();
            if (page_id >= ((ArrayList<DocBanVo>) mData.get(0)).size() - 1) {
                page_id = 0;
            } else {
                page_id++;
            }
            ((AdViewPager) pagerView.findViewById(R.id.adViewPager)).setCurrentItem(page_id);
            mHandler.postDelayed(switchTask, 3000);
        }
    };

    public void clear() {
        // Stops the rotation by removing pending switchTask runs and all other messages on
        // mHandler, then drops both references.
        mHandler.removeCallbacks(switchTask);
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        switchTask = null;
    }

    /**
     * Replaces the handler that notifyDataSetChanged and switchTask post to; anything already
     * posted on the previous handler stays queued there.
     */
    public void setmHandler(Handler h) {
        this.mHandler = h;
    }
}
