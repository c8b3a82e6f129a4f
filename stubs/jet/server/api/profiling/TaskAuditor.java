// Stand-in for the report server's task auditor: a record of each task (type, user, times, report, catalogs,
// parameters, end status) by task id.
package jet.server.api.profiling;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class TaskAuditor {

	private final AtomicLong next = new AtomicLong();

	private final Map<String, Map<String, Object>> tasks = new HashMap<>();

	public String generateTaskID() {
		return "task" + next.incrementAndGet();
	}

	private synchronized Map<String, Object> task(String id) {
		return tasks.computeIfAbsent(id, k -> new HashMap<>());
	}

	/** @return the record of a task (keys: type, user, submitted, started, finished, failed, status, message,
	 * report, catalogs, params), null if unknown. */
	public synchronized Map<String, Object> getTask(String id) {
		return tasks.get(id);
	}

	public synchronized void taskSubmitted(String id, int type, long time, String user, Map params) {
		Map<String, Object> t = task(id);
		t.put("type", type);
		t.put("submitted", time);
		t.put("user", user);
		t.put("params", params);
	}

	public synchronized void taskStarted(String id, long time) {
		task(id).put("started", time);
	}

	public synchronized void setTaskReport(String id, String report) {
		task(id).put("report", report);
	}

	/** Sets the task's catalog: the only one. */
	public synchronized void setTaskCatalog(String id, String catalog) {
		List<String> cats = new ArrayList<>();
		cats.add(catalog);
		task(id).put("catalogs", cats);
	}

	public synchronized void addTaskCatalog(String id, String catalog) {
		Object cats = task(id).get("catalogs");
		if (cats == null)
			setTaskCatalog(id, catalog);
		else
			((List) cats).add(catalog);
	}

	public synchronized void taskFinished(String id, long time, int status) {
		task(id).put("finished", time);
		task(id).put("status", status);
	}

	/** Records the parameter values a running task was given (params: name -> String[]). */
	public synchronized void taskParametersChanged(String id, long time, int status, Map params) {
		task(id).put("params", params);
		task(id).put("paramsChanged", time);
	}

	public synchronized void refreshParametersStarted(String id, long time) {
		task(id).put("refreshStarted", time);
	}

	public synchronized void refreshParametersFinished(String id, long time) {
		task(id).put("refreshFinished", time);
	}

	public synchronized void taskFailed(String id, long time, String message) {
		task(id).put("failed", time);
		task(id).put("message", message);
	}
}
