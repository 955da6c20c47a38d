package callbacks;

/** Run when a step has finished. */
public interface DoneCallback {
    void invoke();
}
