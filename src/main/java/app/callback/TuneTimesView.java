package app.callback;

/**
 * The screen that TuneTimesPresenter fills; TuneTimesActivity implements it.
 */
public interface TuneTimesView {
}
