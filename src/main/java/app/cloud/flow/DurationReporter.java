/*
 * Collects durations keyed by type and category, and hands their sum to a listener on a schedule.
 * A task scheduled through ThreadManager posts to the main looper. Holding the lock on the map,
 * that task adds up every stored value, clears the map and reports the total. recordDuration
 * writes under the same lock. stop() asks ThreadManager to end its scheduled work.
 */
package app.cloud.flow;

import android.os.Handler;
import android.os.Looper;

import app.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Used to report duration
 */
public class DurationReporter
{
	public HashMap<String,Long> durations;
	public DurationListener listener;
	public DurationReporter(DurationListener listener)
	{
		this.listener = listener;
		durations = new HashMap<>();
		ThreadManager.getInstance().schedule(new Runnable() {
			@Override
			public void run()
			{
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run()
					{
						synchronized (durations){
							long duration = 0;
							for(Map.Entry<String,Long> entry: durations.entrySet())
							{
								duration+=entry.getValue();
							}

							// Clearing inside the lock means each recorded value goes into one
							// report only. A tick with nothing recorded still reports 0.
							durations.clear();

							if (DurationReporter.this.listener!=null)
							{
								DurationReporter.this.listener.onDurationReported(duration);
							}
						}
					}
				});
			}
		},0,1);
	}


	public void recordDuration(String type,int category,long duration)
	{
		synchronized (durations){
			String key = type+"_" + category;
			if (durations.containsKey(key))
			{
				// A repeated key keeps the mean of its stored value and the new one. For example,
				// 100 then 200 stores 150, and a further 300 stores 225; integer division drops
				// any half.
				durations.put(key, (durations.get(key) + duration)/2);
			}
			else
			{
				durations.put(key,  duration);
			}
		}

	}

	public void stop()
	{
		ThreadManager.getInstance().stopScheduled();
	}

	public interface DurationListener
	{
		void onDurationReported(long duration);
	}
}
