// Stand-in for the Play services task continuation: turns a finished task into the next task.
package tasks;

public interface TaskListener {

    Object handleAppSetIdTask(Task task);
}
