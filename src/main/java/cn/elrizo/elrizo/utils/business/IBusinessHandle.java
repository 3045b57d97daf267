/*
 * Fixes the library's generic handler interface to EBusinessType, so callbacks receive these
 * constants.
 */
package cn.elrizo.elrizo.utils.business;

import cn.com.dorlavo.anaf.inject.FIBusinessHandle;

public interface IBusinessHandle extends FIBusinessHandle<EBusinessType> {

}
