package app.galtero.bmw.base;

public class BasePresenter2<T extends MvpView> implements BaseView<T> {

    protected T view;

    // 订阅集合，detachView 时统一退订
    protected rx.h.b_2 subscriptions;
    /**
     * Method to unsubscribe from used subscription subject.
     * 退订订阅的方法
     */
    protected void unsubscribe(){
        if(subscriptions!=null){
            subscriptions.unsubscribe();
        }

    }
    /**
     * Method to add a subscription.
     * 添加订阅的方法
     */
    protected void addSubscription(rx.j subscription){
        // Created on the first add, so unsubscribe before any add does nothing.
        if(subscriptions==null){
            subscriptions=new rx.h.b_2();
        }
        subscriptions.a(subscription);
    }

    @Override
    public void attachView(T view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        // view is null before attachView and after detachView, so subclasses must check it before
        // calling back.
        this.view =null;
        unsubscribe();
    }
}
