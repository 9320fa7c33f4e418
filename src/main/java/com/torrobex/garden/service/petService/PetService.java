/*
 * Declares pet operations that each take one OperationRequest and return one CommonResponse, so
 * callers reach every operation through the same request and response types.
 */
package com.torrobex.garden.service.petService;

import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.request.OperationRequest;

public interface PetService {
    CommonResponse petView(OperationRequest request);

    CommonResponse petMoveToNursery(OperationRequest request);

    CommonResponse petMoveToField(OperationRequest request);

    CommonResponse nurseryPetMove(OperationRequest request);

    /**
     * The interface itself imposes no order on the check, delete and cancel operations that
     * follow.
     */
    CommonResponse petDeleteCheck(OperationRequest request);

    CommonResponse petDelete(OperationRequest request);

    CommonResponse petDeleteCancel(OperationRequest request);

    CommonResponse petSetPosition(OperationRequest request);

    CommonResponse petSwitch(OperationRequest request);

    CommonResponse petCheck(OperationRequest request);

    CommonResponse nurseryPetCheck(OperationRequest request);
}
