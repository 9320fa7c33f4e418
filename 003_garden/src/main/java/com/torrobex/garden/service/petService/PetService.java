/*
 * Contract for viewing, moving and releasing a pet, each without arguments.
 */
package com.torrobex.garden.service.petService;

public interface PetService {
    // 查看宠物
    void petView();

    // 移动宠物
    void petMove();

    // 放生宠物
    void petRelease();
}
