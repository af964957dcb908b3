/*
 * A process-wide event bus keyed by tag objects. Each register call creates a new PublishSubject,
 * adds it to the tag's list and returns it; post pushes the content to every subject registered
 * under that tag on the caller's thread. A subscriber receives only posts made after it
 * registered, and must unregister with the same tag and the Observable it got back, which removes
 * the tag once its list is empty.
 */
package app.galtero.bmw.util;

import android.support.annotation.NonNull;

import com.socks.library.KLog;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

public class RxBus {
    private static volatile RxBus instance;
    /**
     * CopyOnWriteArrayList lets post iterate a tag's subjects while other threads register or
     * unregister without a ConcurrentModificationException.
     */
    private ConcurrentMap<Object, List<Subject>> subjectMap = new ConcurrentHashMap<>();

    private RxBus() {

    }

    /**
     * Double-checked locking: the volatile field ensures another thread never sees a partly built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    /**
     * clazz is used only to fix the Observable's element type; no check against it is made when
     * content is posted.
     */
    public <T> Observable<T> register(@NonNull Object tag, @NonNull Class<T> clazz) {
        List<Subject> subjectList = subjectMap.get(tag);
        if (subjectList == null) {
            subjectList = new CopyOnWriteArrayList<>();
            subjectMap.put(tag, subjectList);
        }

        PublishSubject<T> subject = PublishSubject.create();
        subjectList.add(subject);
        KLog.e("{register}subjectMapper: " + subjectMap);
        return subject;
    }

    public void unregister(@NonNull Object tag, @NonNull Observable observable) {
        List<Subject> subjects = subjectMap.get(tag);
        if (subjects != null) {
            subjects.remove(observable);
            if (subjects.isEmpty()) {
                subjectMap.remove(tag);
            }
        }
        KLog.e("{unregister}subjectMapper: " + subjectMap);
    }

    public void post(@NonNull Object tag, @NonNull Object content) {
        List<Subject> subjectList = subjectMap.get(tag);
        if (subjectList != null && !subjectList.isEmpty()) {
            for (Subject subject : subjectList) {
                // Content is passed on without a type check, so posters must send the type that
                // subscribers of this tag registered for.
                subject.onNext(content);
            }
        }
    }
}
