/*
 * Loads the first page of messages from the server into a list, with a tips label shown until
 * there is something to list. Building the view shows the label and attaches an empty adapter.
 * initData then posts the paging parameters as JSON on an IO thread and, back on the main thread,
 * passes the returned list to the adapter. The label is hidden only when that list is non-empty.
 * Failures show a toast and leave the label visible.
 */
package com.selvobex.wmso.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.selvobex.wmso.R;
import com.selvobex.wmso.adapter.MessageAdapter;
import com.selvobex.wmso.bean.MessageBean;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjList;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.ServerApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class MessageFragment extends Fragment {

    private RecyclerView messageRV;
    private TextView tips;
    private MessageAdapter adapter;
    private CompositeDisposable compositeDisposable;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(container.getContext(), R.layout.fragment_message, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created each time the view is built, then filled by initData. It is disposed in
        // onDestroyView, with the view its requests fill.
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
        messageRV = view.findViewById(R.id.rv_id1);
        messageRV.setLayoutManager(new LinearLayoutManager(getContext()));

        tips = view.findViewById(R.id.tv_tips);
        // Stays visible unless a non-empty list arrives, so an empty or failed load leaves it
        // showing.
        tips.setVisibility(View.VISIBLE);

        adapter = new MessageAdapter();
        messageRV.setAdapter(adapter);
    }

    private void initData() {
        // Only page 1 with 20 items is requested; nothing here asks for later pages.
        HashMap<String, Integer> pams = new HashMap<>();
        pams.put("pageNum", 1);
        pams.put("pageSize", 20);
        Type modelType = new TypeToken<PjResult<PjList<MessageBean>>>() {
        }.getType();
        // new JSONObject(pams) turns the map into a request body with pageNum 1 and pageSize 20.
        Disposable disposable = ServerApi.<PjResult<PjList<MessageBean>>>getDataByPost(modelType, NetWorkApi.getHttpUrl("/wmsoWeb/baseConf/api/SysConfMsg/getUnReadList"), new JSONObject(pams))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                            if (response.getRecords().getAaData() != null) {
                                // An empty list is still passed to updateData, but the tips label
                                // stays visible.
                                if (response.getRecords().getAaData().size() > 0) {
                                    tips.setVisibility(View.INVISIBLE);
                                }
                                adapter.updateData(response.getRecords().getAaData());
                            } else {
                                // A null data list is treated as a failed call, and the server's
                                // message is shown instead.
                                Toast.makeText(getActivity(), response.getmessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        , throwable -> {
                            Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                );
        compositeDisposable.add(disposable);
    }
}
