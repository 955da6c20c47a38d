package async;

public interface ExecutionContext {
}
