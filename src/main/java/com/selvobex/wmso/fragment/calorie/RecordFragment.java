/*
 * Shows the user's calorie records in a list fetched from the server, and lets the user delete
 * entries, open a record, or start a new one in RecordListActivity. The adapter's data list is the
 * shared state: item clicks, the add button and delete results all read it by position or by
 * object. onCreateView creates the CompositeDisposable, onViewCreated wires the adapter and
 * buttons, onResume reloads the list, and onDestroyView disposes every pending request. Network
 * calls run on the io scheduler and deliver their results on the main thread.
 */
package com.selvobex.wmso.fragment.calorie;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.selvobex.wmso.R;
import com.selvobex.wmso.activity.calorie.RecordListActivity;
import com.selvobex.wmso.adapter.calorie.RecordAdapter;
import com.selvobex.wmso.bean.CalorieRecord;
import com.selvobex.wmso.interfaces.RecyclerViewListener;
import com.selvobex.wmso.util.L;
import com.selvobex.wmso.util.network.AppCodeEnum;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjList;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.ServerApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RecordFragment extends Fragment {
    /**
     * Owns the displayed records; every click handler resolves a position against its getData()
     * list.
     */
    private RecordAdapter recordAdapter;
    private TextView manageBtn;
    /**
     * Set in onAttach, so it is available before any click can reach the ContextCompat calls in
     * onClickListener.
     */
    private Context context;
    private CompositeDisposable compositeDisposable;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new composite is needed for each view, because onDestroyView disposes the previous
        // one, and a disposed CompositeDisposable would dispose anything added to it straight
        // away.
        compositeDisposable = new CompositeDisposable();
        return inflater.inflate(R.layout.fragment_calorie_record, container, false);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes changes made in RecordListActivity appear when the user
        // returns.
        loadRecord();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        RecyclerView recordRv = view.findViewById(R.id.rv_calorie_record);
        recordRv.setLayoutManager(new LinearLayoutManager(getActivity()));

        recordAdapter = new RecordAdapter();

        recordAdapter.setRecylerViewListener(new RecyclerViewListener() {
            @Override
            public void onHeadClick() {
            }

            @Override
            public void onItemClick(int position) {
                List<CalorieRecord> calorieRecords = recordAdapter.getData();
                // The record id travels as the "id" extra, which is the same key the add button
                // uses.
                int id = calorieRecords.get(position).getId();
                Intent intent = new Intent(getActivity(), RecordListActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }

            @Override
            public void onItemDelete(int position) {
                // The record object is passed rather than its position, so the later removal is by
                // equality and still works if the list has shifted meanwhile.
                deleteCalorieRecord(recordAdapter.getData().get(position));
            }

            @Override
            public void onFootClick() {
            }
        });
        recordRv.setAdapter(recordAdapter);

        manageBtn = view.findViewById(R.id.tv_calorie_manage);
        manageBtn.setOnClickListener(onClickListener);

        view.findViewById(R.id.tv_calorie_add).setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_calorie_manage:

                    // Flips the adapter's delete mode; the button style then shows the new mode,
                    // with a solid green background and white text when on, and an outline with
                    // gray text when off.
                    boolean isManage = recordAdapter.isCanDeletable();
                    isManage = !isManage;
                    if (!isManage) {
                        manageBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rectangle_stroke_green1_corners_30dp));
                        manageBtn.setTextColor(ContextCompat.getColor(context, R.color.gray1));

                    } else {
                        manageBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rectangle_solid_green1_corners_30dp));
                        manageBtn.setTextColor(Color.WHITE);
                    }
                    recordAdapter.setCanDeletable(isManage);
                    break;
                case R.id.tv_calorie_add:
                    List<CalorieRecord> list = recordAdapter.getData();
                    Intent intent = new Intent(getActivity(), RecordListActivity.class);
                    // With a non-empty list, the last record is reused if its createDate, read as
                    // epoch milliseconds, formats to the same yyyy-MM-dd string as now in the
                    // device time zone. Otherwise the activity opens with no "id" extra.
                    if (list != null && list.size() > 0) {
                        Date lastRecordDate = new Date(list.get(list.size() - 1).getCreateDate());
                        Date today = new Date();
                        SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd");
                        if (smf.format(today).equals(smf.format(lastRecordDate))) {
                            intent.putExtra("id", list.get(list.size() - 1).getId());
                        }
                    }
                    startActivity(intent);
                    break;
            }
        }
    };


    private void deleteCalorieRecord(final CalorieRecord calorieRecord) {

        // The body is the bracketed id list from Arrays.toString, for example "[42]" for id 42.
        long[] longs = {calorieRecord.getId()};
        Disposable disposable = ServerApi.<PjResult>getDataByPost(PjResult.class, NetWorkApi.getHttpUrl("/wmsoWeb/sports/api/WmMySport/deleteMySport"), Arrays.toString(longs))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The local list changes only on the success code; any other code leaves it as
                    // it was and shows nothing.
                    if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                        List<CalorieRecord> calorieRecords = recordAdapter.getData();
                        // remove(Object) takes out the first element equal to the record, so
                        // removal depends on CalorieRecord's equals.
                        calorieRecords.remove(calorieRecord);
                        recordAdapter.upData(calorieRecords);
                    }
                }, throwable -> Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show());
        compositeDisposable.add(disposable);
    }


    @Override
    public void onDestroyView() {
        // Disposing cancels pending requests so that no callback touches the adapter after the
        // view is gone.
        compositeDisposable.dispose();
        super.onDestroyView();
    }

    private void loadRecord() {
        Map<String, Integer> map = new HashMap<>();
        // Only the first page, with up to 20 records, is ever requested.
        map.put("pageNum", 1);
        map.put("pageSize", 20);

        Type type = new TypeToken<PjResult<PjList<CalorieRecord>>>() {
        }.getType();
        Disposable disposable = ServerApi.<PjResult<PjList<CalorieRecord>>>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/sports/api/WmMySport/getMyCalorieList"),
                new JSONObject(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                    // A null records field leaves the current list untouched, and request errors
                    // are ignored.
                    if (response.getRecords()!=null) {
                        L.v(response.getRecords().toString());
                        recordAdapter.upData(response.getRecords().getAaData());
                    }
                }, throwable -> {
                });
        compositeDisposable.add(disposable);
    }
}
