/*
 * Plain mutable record of a task's name, start and end times, count and timestamp. The numeric
 * fields start at zero and name starts at null until the setters run.
 */
package app.lyrics;

public class TaskRecord {

  private long startTime;
  private long endTime;
  private int count;
  private long timestamp;
  private String name;

  public String getName() {
    return name;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public void setName(String name) {
    this.name = name;
  }

  public long getStartTime() {
    return startTime;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public long getEndTime() {
    return endTime;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }
}
