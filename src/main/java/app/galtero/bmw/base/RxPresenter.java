package app.galtero.bmw.base;

public class RxPresenter<T extends MvpView> implements BaseView {

    protected T view;

    // 订阅集合，detachView 时统一退订
    protected rx.subscriptions.CompositeSubscription subscriptions;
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
    protected void addSubscription(rx.Subscription subscription){
        // Created on the first add, and again after detachView has unsubscribed the old one, so adds
        // after a detach are not cancelled at once.
        if(subscriptions==null||subscriptions.isUnsubscribed()){
            subscriptions=new rx.subscriptions.CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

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
