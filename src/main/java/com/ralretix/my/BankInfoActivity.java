/*
 * Shows a bank card's details from the launching intent and lets the user pick a province, then a
 * city, then a branch from three cascading pickers, and finally posts the chosen branch for the
 * account. Each picker is filled by a server request whose parsed list backs the picker rows index
 * for index. Picking a province clears the city and branch choices, and picking a city clears the
 * branch choice. Submitting needs both selectedBranch and selectedBranchCode to be non-empty.
 * initView uses views looked up in initData, so initData must run first.
 */
package com.ralretix.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.umeng.analytics.MobclickAgent;
import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.ApiClient;
import com.ralretix.base.BaseActivity;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.json.ResponseParser;
import com.ralretix.model.BranchModel;
import com.ralretix.model.CityModel;
import com.ralretix.model.InfoModel;
import com.ralretix.util.ImageLoader;
import com.ralretix.view.ToastUtil;
import com.ralretix.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BankInfoActivity extends BaseActivity {

    private RelativeLayout rlTitleRight;

    private ImageView bankImg;

    private OptionsPickerView provincePicker;
    private OptionsPickerView cityPicker;
    private OptionsPickerView branchPicker;

    private TextView titleLeft, titleRight, tvHeader;
    private RelativeLayout rlTitleBreak;
    private TextView tvProvince, tvCity, tvBranch;
    private TextView tvBankName, tvBankNo, tvName, tvPhone;
    /**
     * Filled from intent extras in initData, so any of them stays null when the bundle is absent.
     * provinceCode and cityCode hold the area codes of the current picks, and cityCode goes back
     * to null when a new province is chosen.
     */
    private String bankName, bankNo, type, userName, phone, accountId, branchName, imgLink, provinceCode, cityCode;
    /**
     * Backing lists whose positions match the picker rows. The loaders replace them with parser
     * results, which may be null, so every reader checks for null as well as empty.
     */
    private List<CityModel> provinces = new ArrayList<CityModel>();
    private List<CityModel> cities = new ArrayList<CityModel>();
    private List<BranchModel> branches = new ArrayList<BranchModel>();
    /**
     * These start empty rather than null, so the submit check can test length directly. They are
     * set only when a real branch entry is picked, and emptied again when the province or city
     * changes.
     */
    String selectedBranch = "";
    String selectedBranchCode = "";


    /**
     * Replaces the picker's rows. The names must be in the same order as provinces, because the
     * listener uses the picked index to read that list.
     */
    private void setProvinceOptions(List<String> items) {
        provincePicker.setNPicker(items);
    }

    /**
     * Same contract as setProvinceOptions, but against the cities list.
     */
    private void setCityOptions(List<String> items) {
        cityPicker.setNPicker(items);
    }

    /**
     * Same contract, but against the branches list.
     */
    private void setBranchOptions(List<String> cityItems) {
        branchPicker.setNPicker(cityItems);
    }

    /**
     * In each listener the first index selects the entry. An empty backing list means the picker
     * is showing only the placeholder row, so the listener returns without choosing anything.
     */
    private void initPickers() {
        provincePicker = new OptionsPickerView.Builder(this, (options1, option2, options3, v) -> {
            if (provinces == null || provinces.isEmpty()) {
                return;
            }
            String opt1tx = provinces.get(options1).getAreaName();
            provinceCode = provinces.get(options1).getAreaCode();
            tvProvince.setText(opt1tx);
            // Resets everything downstream of the province. With tvCity back on its placeholder
            // and cityCode null, tapping the branch field shows a toast until a city is picked
            // again.
            tvCity.setText("---选择市---");
            cityCode = null;
            tvBranch.setText("---选择支行---");
            selectedBranch = "";
            selectedBranchCode = "";
            // Clearing branches makes a branch picker that is still open return early, so a branch
            // from the old area can't be selected.
            cities.clear();
            branches.clear();
        }).build();
        cityPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                if (cities == null || cities.isEmpty())
                    return;
                String opt1tx = cities.get(options1).getAreaName();
                cityCode = cities.get(options1).getAreaCode();
                tvCity.setText(opt1tx);
                // A new city invalidates the branch, so the branch text and both selection fields
                // are cleared.
                tvBranch.setText("---选择支行---");
                selectedBranch = "";
                selectedBranchCode = "";
                branches.clear();
            }
        }).build();
        branchPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                if (branches == null || branches.isEmpty()) {
                    return;
                }
                String opt1tx = branches.get(options1).getBnkName();
                // The label is set before the placeholder test. Picking a row named like a
                // placeholder still shows that text but leaves the selection empty, so submit
                // refuses it.
                tvBranch.setText(opt1tx);
                if (opt1tx.equals("---暂无数据---") || opt1tx.equals("---选择支行---")) {
                    return;
                }
                // The submitted name and CNAPS code both come from the same entry.
                selectedBranch = branches.get(options1).getBnkName();
                selectedBranchCode = branches.get(options1).getCnaps();
            }
        }).build();
    }

    @Override
    protected void initData() {
        // Extras are read only when a bundle exists. Without one, the string fields stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bankName = bundle.getString("bname");
            bankNo = bundle.getString("no");
            type = bundle.getString("type");
            userName = bundle.getString("name");
            phone = bundle.getString("phone");
            accountId = bundle.getString("id");
            branchName = bundle.getString("branchName");
            imgLink = bundle.getString("img_link");
        }
        titleLeft = (TextView) findViewById(R.id.title_le);
        rlTitleBreak = (RelativeLayout) findViewById(R.id.rl_titel_break);
        rlTitleRight = (RelativeLayout) findViewById(R.id.rl_title_right);
        titleRight = (TextView) findViewById(R.id.title_right);
        tvHeader = (TextView) findViewById(R.id.tv);
        tvBankName = (TextView) findViewById(R.id.bank_name);
        tvBankNo = (TextView) findViewById(R.id.bank_no);
        tvName = (TextView) findViewById(R.id.ed_name);
        tvPhone = (TextView) findViewById(R.id.ed_phone);
        tvProvince = (TextView) findViewById(R.id.ed_sheng);
        tvCity = (TextView) findViewById(R.id.ed_city);
        tvBranch = (TextView) findViewById(R.id.ed_branch);

        bankImg = (ImageView) findViewById(R.id.bank_img);
    }

    /**
     * Cities are fetched each time the city field is tapped with a valid province, so the list
     * always belongs to the current provinceCode. The path is areaChildrenPath with the province
     * code appended.
     */
    public void loadCities(String code) {
        LoadingDialog.show(BankInfoActivity.this);
        ApiClient.getInstance(getSelf()).request(ApiUrls.areaChildrenPath + code, TypeCodes.typeGet, null, new DownloadCallback() {
            @Override
            public void onProgress(int progress) {
                LoadingDialog.dismiss(BankInfoActivity.this);
                // Progress 0 opens login. Progress 1 also clears the saved user and shows a toast
                // first. Any other value only closes the dialog.
                if (progress == 0) {
                    openActivity(LoginActivity.class);
                } else if (progress == 1) {
                    RalreTixLocation.getInstance().saveUser(null);
                    Toast.makeText(BankInfoActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                    openActivity(LoginActivity.class);
                }
            }

            @Override
            public void onError(String data) {
                LoadingDialog.dismiss(BankInfoActivity.this);
                // In this callback the body is parsed as the city list. A names list is built in
                // the same order, so picker index i reads cities.get(i).
                cities = ResponseParser.parseCityList(data);
                List<String> areaNames = new ArrayList<String>();
                if (cities != null) {
                    for (CityModel areaModel : cities) {
                        areaNames.add(areaModel.getAreaName());
                    }
                }
                // With no cities, the picker shows one placeholder row while cities stays empty or
                // null, so the select listener ignores the pick. For example, 3 parsed cities give
                // 3 rows, and 0 give 1 placeholder row.
                if (areaNames.isEmpty())
                    areaNames.add("---暂无数据---");
                setCityOptions(areaNames);
                cityPicker.show();
            }

            @Override
            public void onSuccess(String data) {
                LoadingDialog.dismiss(BankInfoActivity.this);
                // This path shows the returned text as a toast and leaves the picker closed.
                ToastUtil.show(data);
            }
        });
    }

    /**
     * The branch list is requested for a city code, and the card number is sent as the bankCard
     * query parameter.
     */
    public void loadBranches(String code, String cardNo) {
        LoadingDialog.show(BankInfoActivity.this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bankCard", cardNo);
        ApiClient.getInstance(getSelf()).request(ApiUrls.cnapsListPath + code, TypeCodes.typeGet, params, new DownloadCallback() {
            @Override
            public void onProgress(int progress) {
                LoadingDialog.dismiss(BankInfoActivity.this);
                if (progress == 0) {
                    openActivity(LoginActivity.class);
                } else if (progress == 1) {
                    RalreTixLocation.getInstance().saveUser(null);
                    Toast.makeText(BankInfoActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                    openActivity(LoginActivity.class);
                }
            }

            @Override
            public void onError(String data) {
                LoadingDialog.dismiss(BankInfoActivity.this);
                // Parsed and mirrored into names the same way as the city list, with the same
                // single placeholder row when the list is empty.
                branches = ResponseParser.parseBranchList(data);
                List<String> areaNames = new ArrayList<String>();
                if (branches != null) {
                    for (BranchModel areaModel : branches) {
                        areaNames.add(areaModel.getBnkName());
                    }
                }
                if (areaNames.isEmpty())
                    areaNames.add("---暂无数据---");
                setBranchOptions(areaNames);
                branchPicker.show();
            }

            @Override
            public void onSuccess(String data) {
                LoadingDialog.dismiss(BankInfoActivity.this);
                ToastUtil.show(data);
            }
        });
    }

    /**
     * No loading dialog is shown here. In this callback set, the onError path shows a fixed toast
     * and closes the screen, while onSuccess only shows the returned text.
     */
    public void submitBranch(String accountId, String branchName, String branchCode) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("branchName", branchName);
        params.put("branchCode", branchCode);
        // The account id is appended to fillBranchPath, and the branch name and code are sent as
        // POST parameters.
        ApiClient.getInstance(getSelf()).request(ApiUrls.fillBranchPath + accountId, TypeCodes.typePost, params, new DownloadCallback() {
            @Override
            public void onProgress(int progress) {
                if (progress == 0) {
                    openActivity(LoginActivity.class);
                } else if (progress == 1) {
                    RalreTixLocation.getInstance().saveUser(null);
                    Toast.makeText(BankInfoActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                    openActivity(LoginActivity.class);
                }
            }

            @Override
            public void onError(String data) {
                ToastUtil.show("提交成功");
                exit();
            }

            @Override
            public void onSuccess(String data) {
                ToastUtil.show(data);
            }
        });
    }

    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(R.layout.activity_bank_info, null);
    }

    @Override
    protected void initView() {
        titleLeft.setText("银行卡");
        titleRight.setText("提交");
        rlTitleBreak.setVisibility(View.VISIBLE);
        rlTitleRight.setVisibility(View.VISIBLE);
        // Pickers are built before any click listener is attached, so onClick can always call show
        // on them.
        initPickers();
        showBankInfo();
    }

    @Override
    protected void initListener() {
        rlTitleBreak.setOnClickListener(this);
        tvProvince.setOnClickListener(this);
        tvCity.setOnClickListener(this);
        tvBranch.setOnClickListener(this);
        rlTitleRight.setOnClickListener(this);
    }

    public void showBankInfo() {
        // type must be non-null here. When it is "1", a fixed suffix replaces the branch;
        // otherwise bank name "X" with branch "Y" shows as "X-Y".
        if (type.equals("1")) {
            tvBankName.setText(bankName + "-" + "暂无支行信息");
        } else {
            tvBankName.setText(bankName + "-" + branchName);
        }
        tvBankNo.setText(bankNo);
        tvName.setText(userName);
        tvPhone.setText(phone);
        // The bank_no drawable is passed to the loader as the default image resource.
        ImageLoader.loadCircleImage(bankImg, imgLink, R.drawable.bank_no);
    }

    /**
     * Provinces are cached after the first load. onClick calls this only while the list is null or
     * empty, so a failed or empty load is retried on the next tap.
     */
    public void loadProvinces() {
        LoadingDialog.show(BankInfoActivity.this);
        ApiClient.getInstance(getSelf()).request(ApiUrls.provincesPath, TypeCodes.typeGet, null, new DownloadCallback() {
            @Override
            public void onProgress(int progress) {
                LoadingDialog.dismiss(BankInfoActivity.this);
                if (progress == 0) {
                    openActivity(LoginActivity.class);
                } else if (progress == 1) {
                    RalreTixLocation.getInstance().saveUser(null);
                    Toast.makeText(BankInfoActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                    openActivity(LoginActivity.class);
                }
            }

            @Override
            public void onError(String data) {
                LoadingDialog.dismiss(BankInfoActivity.this);
                provinces = ResponseParser.parseCityList(data);
                List<String> areaNames = new ArrayList<String>();
                if (provinces != null) {
                    for (CityModel areaModel : provinces) {
                        areaNames.add(areaModel.getAreaName());
                    }
                }
                if (areaNames.isEmpty())
                    areaNames.add("---暂无数据---");
                setProvinceOptions(areaNames);
                provincePicker.show();
            }

            @Override
            public void onSuccess(String data) {
                LoadingDialog.dismiss(BankInfoActivity.this);
                ToastUtil.show(data);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_titel_break:
                exit();
                break;
            case R.id.ed_sheng:
                // Reuses the cached province list when it exists. Only cities and branches are
                // refetched on every tap.
                if (provinces == null || provinces.isEmpty()) {
                    loadProvinces();
                } else {
                    provincePicker.show();
                }
                break;
            case R.id.ed_city:
                // The city field needs both a province label that is not a placeholder and a
                // non-empty provinceCode before loading cities.
                if (tvProvince.getText().toString().equals("---暂无数据---") || tvProvince.getText().toString().equals("---选择省---")) {
                    ToastUtil.show("请选择省份！");
                    break;
                }
                if (TextUtils.isEmpty(provinceCode)) {
                    ToastUtil.show("请选择省份！");
                    break;
                }
                loadCities(provinceCode);
                break;
            case R.id.ed_branch:
                // Same double check for the branch field, using the city label and cityCode.
                if (tvCity.getText().toString().equals("---暂无数据---") || tvCity.getText().toString().equals("---选择市---")) {
                    ToastUtil.show("请选择城市！");
                    break;
                }
                if (TextUtils.isEmpty(cityCode)) {
                    ToastUtil.show("请选择城市！");
                    break;
                }
                // bankNo is sent along, so the branch list is requested for this card.
                loadBranches(cityCode, bankNo);
                break;
            case R.id.rl_title_right:
                // Both fields start as "" and are set only by a real branch pick, so this test
                // fails until one has been picked.
                if (selectedBranch.length() > 0 && selectedBranchCode.length() > 0) {
                    submitBranch(accountId, selectedBranch, selectedBranchCode);
                } else {
                    ToastUtil.show("请选择支行信息！");
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the onResume call, so the analytics library sees every pause and resume of
        // this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
