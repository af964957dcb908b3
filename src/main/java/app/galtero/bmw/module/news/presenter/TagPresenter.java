/*
 * Loads one set of news tags, either the required set or the other set as chosen at construction,
 * and passes the tag list of each result to the view.
 */
package app.galtero.bmw.module.news.presenter;

import app.galtero.bmw.base.BasePresenter;
import app.galtero.bmw.bean.NewsTags;
import app.galtero.bmw.module.news.model.TagRepository;
import app.galtero.bmw.module.news.model.TagRepositoryImpl;
import app.galtero.bmw.module.news.view.TagView;

public class TagPresenter extends BasePresenter<TagView, NewsTags> implements TagRequester {
    private TagRepository<NewsTags> repository;

    public TagPresenter(TagView view, Boolean isRequired) {
        super(view);
        repository = new TagRepositoryImpl();

        // isRequired is unboxed here, so a null value throws NullPointerException.
        if (isRequired) {
            subscription = repository.loadRequiredTags(this);
        } else {
            subscription = repository.loadOtherTags(this);
        }
    }

    @Override
    public void onNext(NewsTags data) {
        view.showTags(data.data);
    }
}
