package org.bradetia.objects.tasks;

public class RollbackTask {
}
