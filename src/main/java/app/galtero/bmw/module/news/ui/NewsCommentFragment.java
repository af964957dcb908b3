/*
 * Shows a paged list of comments for one comment key and lets the user post a comment or a reply
 * to one of them. The key comes from the arguments bundle and goes to the presenter built in
 * initViews and to each postComment call. The presenter drives the list through showLoading,
 * hideLoading and showItems. The first response after creation or after onRefresh builds a fresh
 * adapter in setupList, and later responses are appended. showItems and the load-more listener
 * share loadedCount, totalCount and pageSize to decide whether another page is requested.
 */
package app.galtero.bmw.module.news.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.galtero.bmw.R;
import app.galtero.bmw.annotation.ActivityConfig;
import app.galtero.bmw.base.BaseFragment;
import app.galtero.bmw.base.BaseListAdapter;
import app.galtero.bmw.base.BaseViewHolder;
import app.galtero.bmw.bean.CommentBean;
import app.galtero.bmw.category.api.ApiClient;
import app.galtero.bmw.module.news.presenter.CommentListPresenter;
import app.galtero.bmw.module.news.presenter.CommentListRequester;
import app.galtero.bmw.module.news.view.CommentListView;
import app.galtero.bmw.util.ClickUtils;
import app.galtero.bmw.util.DimenUtil;
import app.galtero.bmw.util.TimeUtils;
import app.galtero.bmw.widget.CircleImageView;
import app.galtero.bmw.widget.DividerDecoration;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LuRecyclerView;
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;
import com.github.jdsjlzx.util.LuRecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;

import java.util.List;

import okhttp3.ResponseBody;
import rx.functions.Action1;

@ActivityConfig(layoutId = R.layout.fragment_comment_list, hasToolbar = true)
public class NewsCommentFragment extends BaseFragment<CommentListRequester>
        implements SwipeRefreshLayout.OnRefreshListener, CommentListView {

    /**
     * Kept per fragment. totalCount and pageSize are overwritten by each successful response.
     */
    private int totalCount = 20;
    private int pageSize = 20;
    /**
     * Number of comments now in the adapter. The load-more listener asks for another page only
     * while this is below totalCount.
     */
    private int loadedCount = 0;
    private LuRecyclerView recyclerView;
    private CommentAdapter adapter;
    private LuRecyclerViewAdapter wrapperAdapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * True from onRefresh until the response that answers it has been shown, so that response
     * replaces the rows instead of adding to them.
     */
    private boolean isRefreshing = false;
    /**
     * Read from the "ckey" argument and passed unchanged to the presenter and to postComment. It
     * stays null if the fragment was created without arguments.
     */
    private String commentKey;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            commentKey = getArguments().getString("ckey");
        }
    }

    /**
     * Stores the key under "ckey", the same name onCreate reads back. A fragment created any other
     * way has no key.
     */
    public static NewsCommentFragment newInstance(String ckey) {
        NewsCommentFragment fragment = new NewsCommentFragment();
        Bundle args = new Bundle();
        args.putString("ckey", ckey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View view) {

        commentInput = view.findViewById(R.id.et_comment);
        sendButton = view.findViewById(R.id.tv_sendButton);

        // Keeps the send button enabled only while the input holds text. The watcher saves the
        // sequence seen in beforeTextChanged and tests its length after each edit.
        commentInput.addTextChangedListener(new TextWatcher() {
            private CharSequence text;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                text = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (text.length() > 0) {
                    sendButton.setEnabled(true);
                } else {
                    sendButton.setEnabled(false);
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = commentInput.getText().toString();
                // Empty input never reaches the API. replyId goes out with the text; a list item
                // click sets it and a successful send clears it.
                if (TextUtils.isEmpty(content)) {
                    showToast("评论不能为空");
                } else {
                    //发送评论
                    ApiClient.getInstance().postComment(commentKey, content, replyId).subscribe(new Action1<ResponseBody>() {
                        @Override
                        public void call(ResponseBody responseBody) {
                            onSuccess(responseBody);
                        }

                        public void onSuccess(ResponseBody responseBody) {
                            //清空
                            commentInput.setText("");
                            // Clearing the hint and replyId together ends reply mode, so the next
                            // send is a plain comment until another item is clicked.
                            commentInput.setHint("");
                            replyId = "";
                            commentInput.clearFocus();
                            //隐藏软键盘
                            DimenUtil.hideKeyboard(getActivity());
                            //发送成功后刷新评论列表
                            onRefresh();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            onError(throwable);
                        }

                        public void onError(Throwable throwable) {
                            // A failed send keeps the typed text and replyId, so pressing send
                            // again retries the same comment or reply.
                            showToast("发送失败");
                        }
                    });
                }
            }
        });

        recyclerView = (LuRecyclerView) view.findViewById(R.id.recycler_view);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // A pull gesture reaches onRefresh only when the layout provides a SwipeRefreshLayout.
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                    android.R.color.holo_red_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_green_light);
            refreshLayout.setOnRefreshListener(this);
        }

        // The presenter is built after the views are found, and it receives commentKey, so
        // onCreate must already have read the arguments.
        presenter = new CommentListPresenter(this, commentKey);
    }


    @Override
    public void showLoading() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Success needs both an empty errMsg and a non-null entity, and anything else goes to the
     * error branch. With no adapter (on the first load, or after onRefresh nulled it), setupList
     * rebuilds the whole list. Otherwise the page is appended, after the old rows are cleared if a
     * refresh is still pending.
     */
    @Override
    public void showItems(CommentBean.CommentDataEntity commentDataEntity, String errMsg, int status) {
        if (TextUtils.isEmpty(errMsg) && commentDataEntity != null) {
            totalCount = commentDataEntity.totalsize;
            pageSize = commentDataEntity.pagesize;

            if (adapter == null) {
                setupList(commentDataEntity.commentItem);
                // The refresh ends with its first page; a later page is appended to it.
                isRefreshing = false;

            } else {
                // Clearing the rows and zeroing loadedCount before the append makes loadedCount
                // count only the new page. For example, it reads 20 after a refresh rather than 60
                // after three earlier pages plus this one.
                if (isRefreshing) {
                    adapter.clearData();
                    loadedCount = 0;
                }

                appendComments(commentDataEntity.commentItem);

                if (isRefreshing) {
                    isRefreshing = false;
                    refreshLayout.setRefreshing(false);
                }
                // Returning the footer to Normal lets the load-more listener fire again on the
                // next scroll to the end.
                LuRecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);

                refreshList();
            }
        } else {
            showError(errMsg);
            // A failed page frees the footer, so the next scroll to the end asks again.
            LuRecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
        }

    }

    /**
     * Notifies the wrapper that the RecyclerView holds, not the inner CommentAdapter it wraps.
     */
    private void refreshList() {
        wrapperAdapter.notifyDataSetChanged();
    }

    /**
     * loadedCount grows here by each appended page; setupList counts the first page.
     */
    private void appendComments(List<CommentBean.CommentDataEntity.CommentItem> items) {
        adapter.addData(items);
        loadedCount += items.size();
    }

    /**
     * Builds a new CommentAdapter and wrapper from the first page and installs the click and
     * load-more listeners on them. An empty first page puts the adapter into its one-row empty
     * state instead of adding data, and loadedCount is then 0.
     */
    private void setupList(List<CommentBean.CommentDataEntity.CommentItem> items) {
        adapter = new CommentAdapter(getActivity());
        if (items.size() == 0) {
            adapter.setEmptyState(true, "暂无评论");
        } else {
            adapter.addData(items);
        }
        loadedCount = items.size();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);

        // The layout manager and divider are added only the first time. Rebuilds after a refresh
        // reuse them, so dividers do not pile up.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getDrawable(getActivity(), R.drawable.divider), true, false));
        }

        // Each rebuild wraps the new adapter and replaces the previous wrapper, so the listeners
        // set below belong to the new one.
        wrapperAdapter = new LuRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);

        wrapperAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The size check stops a tap on the empty-state row, which sits at position 0 with
                // no data behind it, from indexing into an empty list.
                if (!ClickUtils.isFastDoubleClick() && adapter.getData().size() > 0) {
                    //点击评论回复

                    CommentBean.CommentDataEntity.CommentItem commentItem = adapter.getData().get(position);
                    // Storing the clicked comment's id turns the next send into a reply, and the
                    // hint shows which user it answers.
                    replyId = commentItem.id;
                    commentInput.setHint("回复:" + commentItem.userinfo.username);
                    //弹出软键盘
                    DimenUtil.showKeyboard(getActivity());
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A footer already in Loading means a page is in flight, so this scroll event is
                // dropped instead of sending a second request.
                LoadingFooter.State state = LuRecyclerViewStateUtils.getFooterViewState(recyclerView);
                if (state == LoadingFooter.State.Loading) {
                    return;
                }

                // Example: totalCount 45 and pageSize 20. Successive pages bring loadedCount to
                // 20, 40 and then 45. At 45 this test fails, and the footer shows TheEnd instead
                // of requesting more.
                if (loadedCount < totalCount) {
                    LuRecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.Loading, null);
                    presenter.loadMore();
                } else {
                    LuRecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.TheEnd, null);
                }
            }
        });

    }

    /**
     * Nulling the adapter sends the next successful showItems into setupList, which rebuilds the
     * list from the first page. isRefreshing marks that response as the end of the refresh. A
     * successful send also calls this to reload the comments.
     */
    @Override
    public void onRefresh() {
        loadedCount = 0;
        adapter = null;
        isRefreshing = true;
        refreshLayout.setRefreshing(true);
        presenter.refresh();
    }


    /**
     * Uses two view types: 0 for a comment row and 1 for the single empty-state row shown while
     * showEmpty is set.
     */
    private class CommentAdapter extends BaseListAdapter<CommentBean.CommentDataEntity.CommentItem> {

        private LayoutInflater inflater;
        private boolean showEmpty;
        private String emptyMessage;

        public CommentAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != 1) {
                return new CommentViewHolder(inflater.inflate(R.layout.item_news_comment, parent, false));
            } else {
                return new BaseViewHolder(context, inflater.inflate(R.layout.item_comment_empty_view, parent, false));
            }
        }

        /**
         * Fills a comment row with avatar, name, content and relative time. The quote line is
         * shown only when the replied-to comment carries user info, and then reads as that user's
         * name, a colon and the quoted text. The empty row only receives the message from
         * setEmptyState.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof CommentViewHolder) {
                CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
                CommentBean.CommentDataEntity.CommentItem commentItem = data.get(position);
                // Avatars load as bitmaps with every form cached on disk, a loading placeholder
                // while waiting and a failure image on error.
                Glide.with(getActivity())
                        .load(commentItem.userinfo.avatar)
                        .asBitmap()
                        .animate(R.anim.image_load)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_loading)
                        .error(R.drawable.ic_fail)
                        .into(commentViewHolder.avatarView);
                commentViewHolder.nameView.setText(commentItem.userinfo.username);
                commentViewHolder.contentView.setText(commentItem.content);
                commentViewHolder.timeView.setText(TimeUtils.getRelativeTime(commentItem.create_time));
                if (commentItem.redata.userinfo != null) {
                    commentViewHolder.quoteView.setVisibility(View.VISIBLE);
                    commentViewHolder.quoteView.setText(commentItem.redata.userinfo.username + ":" + commentItem.redata.content);
                } else {
                    commentViewHolder.quoteView.setVisibility(View.GONE);
                }

            } else if (holder instanceof BaseViewHolder) {
                BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
                baseViewHolder.setText(R.id.tv_error, emptyMessage);
            }
        }

        /**
         * Nothing in the adapter clears this flag; a refresh builds a new adapter instead.
         */
        public void setEmptyState(boolean emptyState, @NonNull String message) {
            showEmpty = emptyState;
            emptyMessage = message;
        }

        @Override
        public int getItemViewType(int position) {
            return showEmpty ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            // In the empty state the count is 1 whatever data holds. Otherwise a null data list
            // counts as 0.
            return showEmpty ? 1 : data != null ? data.size() : 0;
        }

        public class CommentViewHolder extends RecyclerView.ViewHolder {
            public final TextView nameView;
            public final TextView contentView;
            public final TextView timeView;
            public final TextView quoteView;
            public final CircleImageView avatarView;

            public CommentViewHolder(View view) {
                super(view);
                nameView = view.findViewById(R.id.name);
                contentView = view.findViewById(R.id.content);
                timeView = view.findViewById(R.id.time);
                quoteView = view.findViewById(R.id.quote_content);
                avatarView = view.findViewById(R.id.avatar);
            }
        }

    }

    private EditText commentInput;
    private TextView sendButton;
    /**
     * Empty means a plain comment. A list item click stores the clicked comment's id here, and a
     * successful send resets it to empty.
     */
    private String replyId = "";

}
