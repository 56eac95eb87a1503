/*
 * Receives updated lists of downloading and finished tasks, and a URL through repeatAdd.
 */
package com.dorletec.m3u8videodownload;

import java.util.List;

public interface ITask {

    public void updateIngTask(List<DowningTaskInfo> items);
    public void updateDoneTask(List<DoneTaskInfo> items);
    public void repeatAdd(String url);


}
