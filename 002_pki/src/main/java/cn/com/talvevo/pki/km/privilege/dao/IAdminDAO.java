package cn.com.talvevo.pki.km.privilege.dao;

import cn.com.talvevo.pki.km.privilege.dao.model.Admin;

import java.util.List;

/**
 * Interface for adminDAO.
 * 
 * @see cn.com.talvevo.pki.km.privilege.dao.model.Admin
 */
public interface IAdminDAO {

    /**
     * Perform an initial save of a previously unsaved Admin entity.
     * 
     * @param entity
     *            Admin entity to persist
     * @throws RuntimeException
     *             when the operation fails
     */
    public void persist(Admin entity);

    /**
     * Save or update the dirty state of the entity in the database.
     * 
     * @param entity
     *            Entity to save dirty state
     * @throws RuntimeException
     *             when the operation fails
     */
    public void attachDirty(Admin entity);

    /**
     * Reattach a detached entity without changing its state.
     * 
     * @param entity
     *            Entity to reattach
     * @throws RuntimeException
     *             when the operation fails
     */
    public void attachClean(Admin entity);

    /**
     * Delete a persistent Admin entity.
     * 
     * @param entity
     *            Admin entity to delete
     * @throws RuntimeException
     *             when the operation fails
     */
    public void delete(Admin entity);

    /**
     * Merge the state of the given Admin entity and return the persistent
     * instance, which may not be the same object.
     * 
     * @param entity
     *            Admin entity to update
     * @return Admin the persisted Admin entity instance, may not be the same
     * @throws RuntimeException
     *             if the operation fails
     */
    public Admin merge(Admin entity);

    /**
     * Looks up an Admin by its identifier; returns null when no such row exists.
     */
    public Admin findById(String id);

    /**
     * Find all Admin entities matching the properties of the given example.
     * 
     * @param adminInstance
     *            the example Admin to match
     * @return List<Admin> found by query
     */
    public List<Admin> findByExample(Admin adminInstance);
}
