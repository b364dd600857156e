package org.bradetia.objects.tasks;

public class CommitTask {
}
