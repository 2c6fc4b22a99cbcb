package com.belvatix.utils.adapter;

import android.content.Context;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 代表一个Item的视图 <p>
 *       继承BaseCard实现多样化的Item。 其中主要重写了onCreateView()，开发者主要实现initView().
 *       MultipleBaseAdapter负责将相应的BaseCard对象 转化为对应的View.
 *        <p/>
 *       在Adapter的代码结构中 BaseCard 代表原理中的 M.(BaseAdapter)的getView()代表C。V就是
 *        BaseCard的子类.
 */

public abstract class BaseCard<T> {
    public Context context;
    /** root 为当前卡片的布局视图 */
    public View root;
    /** 当前卡片的标记值，由Adapter设置 */
    public int tag;

    public BaseCard() {

    }

    /**
     * 调用此方法来加载当前卡片的布局视图 <p>
     * 使用时机： 在Adapter的getView中使用，作为convertView的缓存实例创建。
     * @return : View
     * @throws InflateException 布局视图root为null时
     */
    public View getLayoutView(Context context) {
        // Kept so initData and initView in subclasses can reach resources after inflation.
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Parent is null, so the inflated layout is not attached and its root layout params are
        // ignored.
        onCreateView(inflater, null);
        // A subclass that overrides onCreateView without assigning root fails here instead of
        // returning null to the list.
        if (root == null) {
            throw new InflateException("卡片视图root为null,请检查当前视图。");
        }
        return root;
    }

    /**
     * 所有子类必须实现此方法来得到自己的布局视图 <p>
     * 使用时机：在getView()调用中使用
     * @return : int
     */
    public abstract int getLayoutId();

    /**
     * 将数据初始化到视图对应的控件中 <p>
     * 使用时机：在getView()调用中
     * @return : void
     * @throws Exception
     */
    public abstract void initData(T t, int position) throws Exception;

    /**
     * 初始化视图中的控件赋值 <p>
     * 使用时机：在getView()调用中 <p>
     * 注：该方法会在视图缓存中调用一次,其他非因Adapter引起的刷新均不会
     * @return : void
     */
    protected abstract void initView(View v);

    protected View onCreateView(LayoutInflater inflate, ViewGroup parent) {
        // Inflates then hands the new root to initView once per created card; reused views skip
        // this.
        root = inflate.inflate(getLayoutId(), parent);
        initView(root);
        return root;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void recyler() {

    }

    public void detached() {

    }
}
