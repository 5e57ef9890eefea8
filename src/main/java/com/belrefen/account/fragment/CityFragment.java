/*
 * Lets the user pick a province from a fixed resource list in one of three ways: by tapping a list
 * row, by choosing a match in an auto-complete search box, or by tapping the name reported by the
 * Baidu location client. Each pick marks the row, sets the city on User.me(), saves it and closes
 * the fragment. When AccountActivity.sHasLaunched is false, saving sends an UpdateCityTask;
 * otherwise it writes the user to UserPreferences directly. The provinces array is loaded in
 * onViewCreated before the search box and list are built. cityItems holds one single-entry map per
 * province, at the same index, recording whether that province is chosen.
 */
package com.belrefen.account.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.belrefen.account.model.User;
import com.belrefen.account.task.UpdateCityTask;
import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.db.UserPreferences;
import com.belrefen.util.SearchAdapter;
import com.belrefen.util.callback.TaskCallback;
import com.ixberix.tiku.zqcy.AccountActivity;
import com.ixberix.tiku.zqcy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityFragment extends BaseFragment2 implements
        View.OnFocusChangeListener, AdapterView.OnItemClickListener,
        TaskCallback
{
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view fields are declared further down but bound here, so every other method depends
        // on onViewCreated having run first.
        listView = (ListView) view.findViewById(R.id.lv_city);
        cityNameView = (TextView) view
                .findViewById(R.id.city_name);
        cityNameView.setOnClickListener(this);
        searchHintView = (TextView) view
                .findViewById(R.id.tv_serach);
        searchInput = (AutoCompleteTextView) view
                .findViewById(R.id.actv);
        setTitle(R.string.city);
        addBackImage();

        // Must be loaded before initSearch and initCityList, which both read provinces by index.
        provinces = getResources().getStringArray(
                R.array.provice);

        /* 城市搜索 */
        initSearch();

        // 定位服务
        locationClient = new LocationClient(mActivity);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(tempMode);
        option.setCoorType(tempcoor);
        // Address details are requested because the listener reads only the province from each
        // location result.
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);

        CityLocationListener myListener = new CityLocationListener();
        locationClient.registerLocationListener(myListener); // 注册监听函数
        // Location updates run from here until a non-empty province arrives in showLocation or the
        // fragment stops.
        locationClient.start();
        // 城市列表
        initCityList();
    }

    @Override
    protected int getBody() {
        return R.layout.ac_fragment_city;
    }

    private ListView listView;
    private TextView cityNameView;
    private CityAdapter adapter;
    /**
     * Index i of this list always belongs to provinces[i]; each map holds that single province
     * name as its only key.
     */
    private List<Map<String, Boolean>> cityItems = new ArrayList<>();
    private String[] provinces;
    private UpdateCityTask cityTask;

    private void initCityList() {
        String city = User.me().getCity();
        // A row starts out chosen only when its name equals the user's stored city exactly; a null
        // or unmatched city leaves every row unchosen.
        for (int i = 0; i < provinces.length; i++) {
            HashMap<String, Boolean> proviceCheck = new HashMap<>();

            if (provinces[i].equals(city)) {
                proviceCheck.put(provinces[i], true);
            } else {
                proviceCheck.put(provinces[i], false);
            }
            cityItems.add(proviceCheck);
        }
        adapter = new CityAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void selectCity(int position) {
        // Marks the row chosen, sets the in-memory city, then saves; finish runs right after any
        // task starts, so the task's reply comes back later through onTaskBack.
        cityItems.get(position).put(provinces[position], true);
        adapter.notifyDataSetChanged();
        User.me().setCity(provinces[position]);
        saveCity(position);
        finish();
    }

    /* 搜索框绑定TextView搜索框 */
    private AutoCompleteTextView searchInput;
    private TextView searchHintView;

    private void initSearch() {
        // A threshold of 1 shows suggestions as soon as one character is typed.
        searchInput.setThreshold(1);
        SearchAdapter<String> cityAdapter = new SearchAdapter<>(mActivity,
                android.R.layout.simple_dropdown_item_1line, provinces, -1);
        searchInput.setAdapter(cityAdapter);

        // 监听搜索框，见提示语是否消失
        searchInput.addTextChangedListener(searchWatcher);
        searchInput.setOnFocusChangeListener(this);
        searchInput
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The dropdown position refers to the filtered suggestions, so the chosen
                        // text is mapped back to its index in provinces; if no entry matches,
                        // location stays 0 and the first province is selected.
                        String itemVal = parent.getItemAtPosition(position)
                                .toString();
                        int location = 0;
                        for (int i = 0; i < provinces.length; i++) {
                            if (itemVal.equals(provinces[i])) {
                                location = i;
                                break;
                            }
                        }
                        selectCity(location);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.city_name:
                // The located name ("广东省") starts with the province's name in the list.
                String located = cityNameView.getText().toString();
                // The first province whose name prefixes the located text is chosen; empty or
                // unmatched text selects nothing and the fragment stays open.
                for (int i = 0; i < provinces.length; i++) {
                    if (located.startsWith(provinces[i])) {
                        selectCity(i);
                        break;
                    }
                }
                break;
            case com.belrefen.account.R.id.gen_btn_topleft:
                // The keyboard is hidden before closing so it does not stay up over the previous
                // screen.
                CommonUtils.hideKeyboard(mActivity);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        selectCity(position);
    }

    private void saveCity(int i) {
        // Before the account flow has launched, the change goes to the server as task id 1.
        // Afterwards it is only written locally, together with the rest of the user.
        if (!AccountActivity.sHasLaunched) {
            cityTask = new UpdateCityTask(provinces[i],
                    this, (short) 1);
            cityTask.start();
        } else {
            User user = User.me();
            user.setCity(provinces[i]);
            UserPreferences.save(mActivity,
                    user);
        }
    }

    TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The hint is visible only while the box is empty.
            searchHintView.setVisibility(TextUtils.isEmpty(s) ? View.VISIBLE
                    : View.GONE);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus hides the hint; losing focus does not bring it back, and only the text
        // watcher restores it once the text is empty.
        if (hasFocus) {
            searchHintView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTaskBack(short taskId) {
        // Only the UpdateCityTask path calls back here, so the task id is not checked and the
        // task's own message is shown.
        toast(cityTask.getMessage());
    }

    class CityAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cityItems.size();
        }

        @Override
        public Object getItem(int position) {
            return cityItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated only when no old view is passed in, and its
            // ViewHolder is kept in the tag for reuse.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mActivity).inflate(
                        R.layout.item_citylist, parent, false);
                holder.cityText = (TextView) view.findViewById(R.id.tv_city);
                holder.chosenMark = (TextView) view.findViewById(R.id.tv_chosen);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.cityText.setText(provinces[position]);
            // Reads the flag stored under this row's province; because indexes match, the key is
            // always present.
            holder.chosenMark.setText(cityItems.get(position).get(
                    provinces[position]) ? "已选" : "");
            return view;
        }

        class ViewHolder {
            TextView cityText;
            TextView chosenMark;
        }

    }

    public LocationClient locationClient;
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
    private String tempcoor = "gcj02";

    public class CityLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Only the province part of the location result is shown and used for matching.
            showLocation(bdLocation.getProvince());
        }
    }

    // 更新消息
    public void showLocation(String bdLocation) {
        try {
            cityNameView.setText(bdLocation);
            // Stops after the first non-empty province so the shown name stays put; an empty or
            // null result keeps the client running until onStop.
            if (!TextUtils.isEmpty(bdLocation)) {
                locationClient.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        // Location updates are stopped before the base class handles onStop.
        locationClient.stop();
        super.onStop();
    }
}
