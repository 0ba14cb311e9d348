package com.miveren.qixin.module.todo.manager;

/**
 * Told how saving a to-do ended: status 200 on success, with the server's message.
 */
public interface ITodoUpdatOperate {
    void onTodoUpdate(int status, String Msg);
}
