package app.export;

/**
 * Reports a fixed step of a PDF build: kind 0 posts 85, and any other kind posts 100.
 */
public final class ProgressTicker implements Runnable {

    public final PrintJobController owner;

    public final int kind;

    public ProgressTicker(PrintJobController owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
          case 0: {
              owner.listener.onProgress(85);
              return;
          }
          default: {
              owner.listener.onProgress(100);
              return;
          }
        }
    }
}
