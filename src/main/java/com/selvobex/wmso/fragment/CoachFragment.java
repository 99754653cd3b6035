/*
 * Shows a list of coaches fetched from the server and opens a detail screen for the one tapped.
 * Each time the view is created, it makes a new CompositeDisposable, wires the RecyclerView to its
 * adapter, and posts an empty JSON body to the coach list endpoint on an IO thread. The result
 * comes back on the main thread. It either fills the adapter or shows a toast with the server's
 * message or the error. The subscription is kept in the disposable and cancelled in onDestroyView,
 * so a response that arrives after the view is gone is dropped.
 */
package com.selvobex.wmso.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.selvobex.wmso.R;
import com.selvobex.wmso.activity.CoachDetailActivity;
import com.selvobex.wmso.adapter.CoachsAdapter;
import com.selvobex.wmso.bean.CoachBean;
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

import org.json.JSONObject;

public class CoachFragment extends Fragment {


    private RecyclerView coachRv;
    private CoachsAdapter adapter;
    private CompositeDisposable compositeDisposable;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container's context is used for inflating, so this assumes container is non-null.
        // Because the parent passed is null, layout params from the layout's root are not applied.
        return View.inflate(container.getContext(), R.layout.fragment_coach, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must be built before initData adds its request. A new one is made for each view,
        // because a disposed CompositeDisposable would immediately dispose anything added to it.
        compositeDisposable = new CompositeDisposable();
        initView(view);
        initData();
    }

    @Override
    public void onDestroyView() {
        compositeDisposable.dispose();
        super.onDestroyView();
    }

    private void initView(View view) {
        coachRv = view.findViewById(R.id.rv_coachs);
        adapter = new CoachsAdapter(getActivity());
        adapter.setOnItemClickListener(new RecyclerViewListener() {
            @Override
            public void onHeadClick() {

            }

            @Override
            public void onFootClick() {

            }

            @Override
            public void onItemClick(int position) {
                // The position indexes the adapter's current data list. The whole CoachBean is
                // handed to the detail screen as the "coachBean" extra.
                CoachBean coachBean = adapter.getData().get(position);
                Intent intent = new Intent(getContext(), CoachDetailActivity.class);
                intent.putExtra("coachBean", coachBean);
                startActivity(intent);
            }

            @Override
            public void onItemDelete(int position) {

            }
        });
        coachRv.setLayoutManager(new LinearLayoutManager(getContext()));
        coachRv.setAdapter(adapter);
    }

    private void initData() {
        Type modelType = new TypeToken<PjResult<PjList<CoachBean>>>() {
        }.getType();
        // The TypeToken keeps the full generic type PjResult<PjList<CoachBean>> for the parser; a
        // plain Class object would lose it to erasure.
        Disposable disposable = ServerApi.<PjResult<PjList<CoachBean>>>getDataByPost(modelType, NetWorkApi.getHttpUrl("/wmsoWeb/weightRecord/api/wmCoach/getList"), new JSONObject())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A null records field is treated as a failed call. The server's message is
                    // shown and the list is left unchanged.
                    if (response.getRecords() != null) {
                        adapter.updateData(response.getRecords().getAaData());
                    } else {
                        Toast.makeText(getActivity(), response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable ->
                {
                    // Network and parsing failures land here. The list keeps whatever it showed
                    // before.
                    Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
        compositeDisposable.add(disposable);
    }
}
