package com.elratro.android.adapter;

import android.util.SparseArray;

import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * An adapter whose rows have several layouts: getViewType gives each item's type, and the
 * provider registered for that type gives the layout and binds the row.
 *
 * A subclass constructor sets what its providers need (mContext and the like) and then calls
 * finishInitialize, which runs registerItemProvider.
 */
public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {

    protected ProviderDelegate mProviderDelegate;

    public MultipleItemRvAdapter(List<T> data) {
        super(data);
    }

    /**
     * The type of this item; a provider with this viewType must be registered.
     */
    protected abstract int getViewType(T t);

    /**
     * Registers one provider per type through mProviderDelegate.registerProvider.
     */
    public abstract void registerItemProvider();

    public void finishInitialize() {
        mProviderDelegate = new ProviderDelegate();
        registerItemProvider();
    }

    @Override
    protected int getDefItemViewType(int position) {
        return getViewType(mData.get(position));
    }

    @Override
    protected int getLayoutId(int viewType) {
        return getProvider(viewType).layout();
    }

    @Override
    protected void convert(V helper, T item) {
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        getProvider(helper.getItemViewType()).convert(helper, item, position);
    }

    private BaseItemProvider<T, V> getProvider(int viewType) {
        BaseItemProvider<T, V> provider = mProviderDelegate.mItemProviders.get(viewType);
        if (provider == null) {
            throw new IllegalStateException("No item provider registered for view type " + viewType);
        }
        return provider;
    }

    /**
     * The providers of this adapter, by type.
     */
    public class ProviderDelegate {

        private final SparseArray<BaseItemProvider<T, V>> mItemProviders = new SparseArray<>();

        public void registerProvider(BaseItemProvider<T, V> provider) {
            mItemProviders.put(provider.viewType(), provider);
        }
    }
}
