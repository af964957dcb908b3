/*
 * View contract whose showTraining receives a list of training entities to display.
 */
package app.galtero.bmw.module.discover.view;

import app.galtero.bmw.base.MvpView;
import app.galtero.bmw.bean.TrainingSummary;

import java.util.List;

public interface TrainingView extends MvpView {

    void showTraining(List<TrainingSummary.TrainingEntity> trainingEntityList);

}
