package fonts;

/**
 * The handler-side callback that the result runnables are created for. The runnables take it
 * but read nothing from it, so it has no members.
 */
public class HandlerCallback {
}
