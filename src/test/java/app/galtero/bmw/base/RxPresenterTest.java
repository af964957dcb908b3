package app.galtero.bmw.base;

import org.junit.Test;

import rx.Subscription;
import rx.subscriptions.Subscriptions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** detachView cancels the requests held so far; a request added after a detach keeps running. */
public class RxPresenterTest {

    @Test
    public void addAfterDetachIsNotCancelled() {
        RxPresenter<MvpView> presenter = new RxPresenter<>();
        Subscription first = Subscriptions.empty();
        presenter.addSubscription(first);
        presenter.detachView();
        assertTrue(first.isUnsubscribed());

        Subscription second = Subscriptions.empty();
        presenter.addSubscription(second);
        assertFalse(second.isUnsubscribed());
    }
}
