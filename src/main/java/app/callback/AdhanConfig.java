package app.callback;

/**
 * The screen that ContextConfig serves; MonthlyActivity implements it.
 */
public interface AdhanConfig {
}
