/*
 * Lists the user's weight records from the last month and opens an analysis screen for a tapped
 * record. onViewCreated wires an adapter that starts empty into the RecyclerView, and every
 * onResume posts a query whose result replaces the adapter's data. Requests go through a
 * disposable container that is created in onAttach and disposed in onDestroy.
 */
package com.selvobex.wmso.fragment.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.selvobex.wmso.R;
import com.selvobex.wmso.activity.AnalysisActivity;
import com.selvobex.wmso.adapter.HistoryAdapter;
import com.selvobex.wmso.bean.WeightRecord;
import com.selvobex.wmso.interfaces.RecyclerViewListener;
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
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryListFragment extends Fragment {

    private HistoryAdapter adapter;
    /**
     * Created in onAttach, before any view exists, so it is ready by the time onResume calls
     * loadHistory.
     */
    private CompositeDisposable compositeDisposable;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        compositeDisposable = new CompositeDisposable();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(container.getContext(), R.layout.fragment_history_list, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView historyRV = view.findViewById(R.id.rv_history);
        // Starts with an empty list so the RecyclerView can be shown before the first response
        // arrives.
        adapter = new HistoryAdapter(new ArrayList<>());
        adapter.setOnItemClickListener(new RecyclerViewListener() {
            @Override
            public void onItemClick(int pos) {
                // Looks up the tapped record in the adapter's current data and passes it to
                // AnalysisActivity as a Serializable extra under the key WeightRecord.
                WeightRecord weightRecord = adapter.getData().get(pos);
                Bundle bundle = new Bundle();
                bundle.putSerializable("WeightRecord", weightRecord);
                Intent analysisIntent = new Intent(getActivity(), AnalysisActivity.class);
                analysisIntent.putExtras(bundle);
                startActivity(analysisIntent);
            }

            @Override
            public void onItemDelete(int pos) {

            }

            @Override
            public void onHeadClick() {

            }

            @Override
            public void onFootClick() {

            }
        });
        historyRV.setLayoutManager(new LinearLayoutManager(getContext()));
        historyRV.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        historyRV.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list, for example after returning from
        // AnalysisActivity.
        loadHistory();
    }

    private void loadHistory() {
        JSONObject jsonObject = new JSONObject();
        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // One day in milliseconds is 86,400,000, which fits in an int, so the end date is
        // tomorrow.
        String endTime = dateFormat.format(new Date(now.getTime() + 1000 * 3600 * 24));
        // The 1000L makes the product long: 30 days is 2,592,000,000 ms, above the int maximum of
        // 2,147,483,647, so int arithmetic would wrap.
        String startTime = dateFormat.format(new Date(now.getTime() - 1000L * 3600 * 24 * 30));
        try {
            // Requests only the first page of ten records inside the window from 30 days ago to
            // tomorrow, with both dates as yyyy-MM-dd strings.
            jsonObject.put("pageNum", 1);
            jsonObject.put("pageSize", 10);
            jsonObject.put("weightDateStart", startTime);
            jsonObject.put("weightDateEnd", endTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Type type = new TypeToken<PjResult<PjList<WeightRecord>>>() {
        }.getType();
        Disposable disposable = ServerApi.<PjResult<PjList<WeightRecord>>>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/weightRecord/api/WmWeightRecord/getList"), jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // No result code is checked here; any reply with a non-null records object
                    // replaces the list with its aaData.
                    if (response.getRecords() != null) {
                        this.adapter.updateData(response.getRecords().getAaData());
                    }
                }, throwable -> {
                    // Errors leave the current list in place and only show the message.
                    Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void onDestroy() {
        // Cancels any request still in flight so its callback cannot update the adapter after the
        // fragment is destroyed.
        compositeDisposable.dispose();
        super.onDestroy();
    }
}
