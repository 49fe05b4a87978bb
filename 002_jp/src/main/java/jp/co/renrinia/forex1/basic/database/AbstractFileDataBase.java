/*
 * Keeps an in-memory list of beans that is loaded from, and saved to, a ZPropertyDatabase under
 * the key from getDataKey, with each bean stored as one Object[] row. Subclasses supply the
 * conversions between beans and rows, the array form and the in-place update. Insert, update and
 * delete change the list under the instance lock and then call fireDataChanged, which runs
 * dataChangedProc and sends every registered FileDbEventListener a fresh array of all beans.
 * loadData replaces the list without notifying anyone.
 */
package jp.co.renrinia.forex1.basic.database;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

import jp.co.renrinia.zodiacore.ZLogOut;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;

/**
 * A public class supporting read write from file.
 */
public abstract class AbstractFileDataBase<T>{

    /**
     * Empty until loadData runs; loadData swaps in a new list rather than changing this one.
     */
    protected List<T> dataList = new ArrayList<T>();
    protected final EventListenerList listeners = new EventListenerList();
    protected ZLogOut log;

    protected abstract String getDataKey();

    public void setLogOut(ZLogOut log){
        this.log = log;
    }

    public void addListener(FileDbEventListener<T> listener){
        this.listeners.add(FileDbEventListener.class, listener);
    }
    
    public void addListeners(List<FileDbEventListener<T>> listeners){
        for(FileDbEventListener<T> listener:listeners){
            addListener(listener);
        }
    }
    
    public void removeListeners(List<FileDbEventListener<T>> listeners){
        for(FileDbEventListener<T> listener:listeners){
            removeListener(listener);
        }
    }

    public void removeListener(FileDbEventListener<T> listener){
        this.listeners.remove(FileDbEventListener.class, listener);
    }

    synchronized public T[] getAllData(){
        return toArray();
    }

    synchronized public int getCount(){
        return dataList.size();
    }

    synchronized public T getData(int row){
        return dataList.get(row);
    }

    /**
     * Synchronized so that the swap cannot interleave with a synchronized edit or read of the
     * list.
     */
    synchronized private void refreshData(List<T> data){
        this.dataList = data;
    }

    /**
     * Reading and converting happen outside the lock; only the final swap holds it.
     */
    public void loadData(ZPropertyDatabase database){
        List<T> newData = this.getFileData(database);
        this.refreshData(newData);
    }

    synchronized public void insertData(T data){
        this.dataList.add(data);
        fireDataChanged();
    }

    /**
     * The stored element stays in its place and is handed to updateBean together with the new
     * values.
     */
    synchronized public void updateData(T data, int row){
        T updatedData = this.getData(row);
        updateBean(updatedData,data);
        fireDataChanged();
    }
    
    /**
     * rows[i] names the element that datas[i] updates, so rows needs at least as many entries as
     * datas; listeners hear once, after all updates.
     */
    synchronized public void updateData(T[] datas, int[] rows){
        for(int i = 0 ; i < datas.length ; i++){
            T data = datas[i];
            T updatedData = this.getData(rows[i]);
            updateBean(updatedData,data);
        }
        fireDataChanged();
    }
    
    protected abstract void updateBean(T updatedBean, T bean);

    protected abstract T toBean(Object[] bn);

    private List<T> toBeans(Object[][] os){
        List<T> dataBeanList = new ArrayList<T>();
        // An absent property arrives here as null and gives an empty list.
        if (os == null) {
            return dataBeanList;
        }
        // Rows for which toBean returns null are dropped, so the list can be shorter than the
        // stored array.
        for (Object[] o:os){
            if (toBean(o)!=null)
                dataBeanList.add(toBean(o));
        }
        return dataBeanList;

    }
    protected abstract T [] toArray();

    synchronized public void deleteData(int atDelete){
        dataList.remove(atDelete);
        fireDataChanged();
    }

    synchronized public void deleteData(int[] atDelete){
        // Elements are collected before any removal, because removing by index would shift later
        // indices: deleting rows {0, 2} from [a, b, c] collects a and c, then leaves [b].
        List<T> removetargetList = new ArrayList<T>();
        for(int i = 0 ; i < atDelete.length ; i++){
            removetargetList.add(getData(atDelete[i]));
        }
        // List.remove(Object) removes the first element equal to p, so equal duplicates are
        // removed from the front.
        for (Object p:removetargetList){
            dataList.remove(p);
        }
        fireDataChanged();
    }

    protected abstract T createBean();

    synchronized public void writeProperty(ZPropertyDatabase database){
        // One row per element, in list order, built by toObjectArray; loadData later reads the
        // same key back.
        Object[][] bn = getObjectArrays();
        database.putSavableProperty(this.getDataKey(), bn);
    }

    private Object[][] getObjectArrays(){
        Object[][] os = new Object[this.dataList.size()][];
        for( int i = 0 ; i < this.dataList.size() ; i++){
            os[i] = toObjectArray(this.dataList.get(i));
        }
        return os;
    }

    protected abstract Object[] toObjectArray(T t);

    private List<T> getFileData(ZPropertyDatabase database){
        // The cast expects the Object[][] that writeProperty stored; the default is null when the
        // key is absent.
        return toBeans((Object[][])database.getProperty(this.getDataKey(), null));
    }

    @SuppressWarnings("unchecked")
    protected void fireDataChanged(){
        dataChangedProc();
        // Called from synchronized methods, so listeners run while the lock is held; getAllData
        // re-enters it and builds a separate array for each listener.
        FileDbEventListener<T>[] listnrs = this.listeners.getListeners(FileDbEventListener.class);
        for(FileDbEventListener<T> l:listnrs){
            l.recordUpdated(this.getAllData());
        }
    }

    /**
     * Hook that runs before listeners are told; it does nothing by default.
     */
    protected void dataChangedProc(){};
}
